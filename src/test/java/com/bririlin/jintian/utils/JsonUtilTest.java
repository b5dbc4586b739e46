/*
 * Feeds hand-written JSON to JsonUtil.jsonToBean and checks that fields map by their JSON names
 * onto ItemRegister and CargoModel. Numbers land in int and double fields, numeric-looking strings
 * stay strings, and the nested iRModelList array becomes a list of parcels kept in order.
 */
package com.bririlin.jintian.utils;

import com.bririlin.jintian.model.CargoModel;
import com.bririlin.jintian.model.ItemRegister;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void mapsAParcelAndAnOrderWithItsParcels() throws Exception {
        ItemRegister parcel = JsonUtil.jsonToBean(new JSONObject("{\"id\":4,\"express_number\":\"SF1\","
                + "\"kg\":2.5,\"weight_long\":\"30\",\"item_type\":1,\"remarks\":\"易碎\"}"), ItemRegister.class);
        assertEquals(4, parcel.getId());
        assertEquals("SF1", parcel.getExpress_number());
        // A delta of 0 is used because 2.5 is exactly representable, so exact equality is
        // expected.
        assertEquals(2.5, parcel.getKg(), 0);
        // weight_long is given as the JSON string "30" and must come back as that string.
        assertEquals("30", parcel.getWeight_long());
        assertEquals(1, parcel.getItem_type());
        assertEquals("易碎", parcel.getRemarks());

        // Each nested parcel has only an id and an express number, yet it must still be turned
        // into an element of the order's list.
        CargoModel order = JsonUtil.jsonToBean(new JSONObject("{\"id\":1,\"flow_number\":\"JT1\",\"status\":3,"
                + "\"weight\":3.5,\"money_rmb\":\"95.0\",\"pay_type\":\"積分付款\","
                + "\"iRModelList\":[{\"id\":8,\"express_number\":\"ST1\"},{\"id\":9,\"express_number\":\"JD2\"}]}"),
                CargoModel.class);
        assertEquals("JT1", order.getFlow_number());
        assertEquals(3, order.getStatus());
        assertEquals(3.5, order.getWeight(), 0);
        // money_rmb keeps the string "95.0" rather than being read as a number.
        assertEquals("95.0", order.getMoney_rmb());
        assertEquals("積分付款", order.getPay_type());
        assertEquals(2, order.getiRModelList().size());
        // Index 1 must hold the second JSON entry, so the array order is preserved.
        assertEquals("JD2", order.getiRModelList().get(1).getExpress_number());
    }
}
