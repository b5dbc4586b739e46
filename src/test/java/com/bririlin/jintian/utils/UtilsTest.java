/*
 * Checks the charged-weight helpers in Utils on ItemRegister values built by parcel().
 */
package com.bririlin.jintian.utils;

import com.bririlin.jintian.model.ItemRegister;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class UtilsTest {

    private static ItemRegister parcel(int id, double kg, String l, String w, String h) {
        ItemRegister item = new ItemRegister();
        item.setId(id);
        item.setKg(kg);
        item.setWeight_long(l);
        item.setWeight_wide(w);
        item.setWeight_height(h);
        return item;
    }

    @Test
    public void chargedWeightIsTheLargerOfWeightAndVolumeWeight() {
        // The volume weight for sides of 10, 10 and 10 is expected to be exactly 0.17, with a
        // delta of 0.
        assertEquals(0.17, Utils.volumeCountsWeight(10, 10, 10), 0);
        ItemRegister light = parcel(3, 0.5, "30", "20", "10");
        ItemRegister heavy = parcel(7, 2.2, "10", "10", "10");
        ItemRegister unmeasured = parcel(9, 1.1, "", null, "x");
        // For "light", sides of 30, 20 and 10 must give a volume weight of 1.0, which beats its
        // 0.5 kg.
        assertEquals(1.0, Utils.getMaxWeight(light), 0);
        // For "heavy", its 2.2 kg beats the 0.17 volume weight of the 10-cube.
        assertEquals(2.2, Utils.getMaxWeight(heavy), 0);
        // For "unmeasured", the empty, null and non-numeric sides must fall back to the 1.1 kg
        // weight instead of throwing.
        assertEquals(1.1, Utils.getMaxWeight(unmeasured), 0);
        // Ids are joined with commas, with no spaces, in list order.
        assertEquals("3,7,9", Utils.getItemRegisterIds(Arrays.asList(light, heavy, unmeasured)));
    }
}
