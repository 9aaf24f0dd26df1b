/*
 * Checks, by reflection over the nested classes of R, that resource ids and styleable tables
 * agree. The first test requires each public field outside styleable to have top byte 0x7f, no id
 * to repeat across classes, and each class to keep one type byte that no other class uses. The
 * second test matches each styleable int index to its array and attr, and requires every array
 * slot to be indexed exactly once.
 */
package cn.alletia.nga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RTest
{

    @Test
    public void idsAreUniqueAndCarryOneTypeBytePerClass() throws Exception
    {
        Map<Integer, String> owners = new HashMap<>();
        Map<Integer, String> typeOwners = new HashMap<>();
        for (Class<?> type : R.class.getDeclaredClasses())
        {
            // styleable holds arrays and indexes rather than ids, so the second test checks it
            // instead.
            if (type == R.styleable.class)
            {
                continue;
            }
            Integer typeByte = null;
            for (Field field : type.getFields())
            {
                String name = type.getSimpleName() + "." + field.getName();
                int id = field.getInt(null);
                assertEquals(name, 0x7f, id >>> 24);
                assertNull(name + " repeats an id", owners.put(id, name));
                if (typeByte == null)
                {
                    // The first field fixes the class's type byte: for example, id 0x7f030012
                    // gives 0x03.
                    typeByte = (id >> 16) & 0xff;
                    assertNull(name + " takes a used type byte", typeOwners.put(typeByte, type.getSimpleName()));
                }
                // Each later field in the class must carry that same byte.
                assertEquals(name, (int) typeByte, (id >> 16) & 0xff);
            }
        }
    }

    @Test
    public void styleableIndexesAddressTheirAttrs() throws Exception
    {
        Map<String, int[]> sets = new HashMap<>();
        Map<String, boolean[]> addressed = new HashMap<>();
        for (Field field : R.styleable.class.getFields())
        {
            if (field.getType() == int[].class)
            {
                int[] set = (int[]) field.get(null);
                sets.put(field.getName(), set);
                addressed.put(field.getName(), new boolean[set.length]);
            }
        }
        for (Field field : R.styleable.class.getFields())
        {
            if (field.getType() != int.class)
            {
                continue;
            }
            String name = field.getName();
            String setName = null;
            for (String candidate : sets.keySet())
            {
                // The longest matching prefix wins: with arrays "A" and "A_B", the field "A_B_c"
                // picks "A_B", although it also starts with "A_".
                if (name.startsWith(candidate + "_") && (setName == null || candidate.length() > setName.length()))
                {
                    setName = candidate;
                }
            }
            assertNotNull(name + " names no set", setName);
            int[] set = sets.get(setName);
            int index = field.getInt(null);
            assertTrue(name + " out of range", index >= 0 && index < set.length);
            // The attr name is whatever follows the array name and its underscore.
            int attr = R.attr.class.getField(name.substring(setName.length() + 1)).getInt(null);
            assertEquals(name, attr, set[index]);
            boolean[] slots = addressed.get(setName);
            assertTrue(name + " addresses a slot twice", !slots[index]);
            slots[index] = true;
        }
        // A slot left false is an array entry that no index field points to.
        for (Map.Entry<String, boolean[]> entry : addressed.entrySet())
        {
            for (int i = 0; i < entry.getValue().length; i++)
            {
                assertTrue(entry.getKey() + "[" + i + "] has no index", entry.getValue()[i]);
            }
        }
    }
}
