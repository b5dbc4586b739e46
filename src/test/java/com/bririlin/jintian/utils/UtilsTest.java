package com.bririlin.jintian.utils;

import com.bririlin.jintian.model.CargoChannel;
import com.bririlin.jintian.model.ItemRegister;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class UtilsTest {

    private static CargoChannel row(int from, int to, int firstWeight, double firstMoney, double continued, double extra) {
        CargoChannel channel = new CargoChannel();
        channel.setFirst_weight_region(from);
        channel.setLast_weight_region(to);
        channel.setFirst_weight(firstWeight);
        channel.setFirst_weight_money(firstMoney);
        channel.setContinued_weight_money(continued);
        channel.setExtra_charge_money(extra);
        return channel;
    }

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
    public void calculatePricePicksTheRowThatCoversTheWeight() {
        List<CargoChannel> rows = Arrays.asList(row(0, 5, 1, 60, 20, 5), row(5, 20, 5, 150, 15, 8));
        assertEquals("60.0#5.0", Utils.calculatePrice(1, rows));
        // 3.2 kg is 2.2 kg over the first kilogram: three continued units.
        assertEquals("120.0#5.0", Utils.calculatePrice(3.2, rows));
        assertEquals("180.0#8.0", Utils.calculatePrice(7, rows));
        assertEquals("00", Utils.calculatePrice(25, rows));
    }

    @Test
    public void chargedWeightIsTheLargerOfWeightAndVolumeWeight() {
        assertEquals(0.17, Utils.volumeCountsWeight(10, 10, 10), 0);
        ItemRegister light = parcel(3, 0.5, "30", "20", "10");
        ItemRegister heavy = parcel(7, 2.2, "10", "10", "10");
        ItemRegister unmeasured = parcel(9, 1.1, "", null, "x");
        assertEquals(1.0, Utils.getMaxWeight(light), 0);
        assertEquals(2.2, Utils.getMaxWeight(heavy), 0);
        assertEquals(4.3, Utils.getMaxWeight(Arrays.asList(light, heavy, unmeasured)), 0);
        assertEquals("3,7,9", Utils.getItemRegisterIds(Arrays.asList(light, heavy, unmeasured)));
    }
}
