/*
 * Static helpers for null-safe strings, lenient number parsing, chargeable weight, price lookup
 * and status labels and colours. Weights go from each ItemRegister's kg and dimension strings
 * through volumeCountsWeight and getMaxWeight. calculatePrice then scans CargoChannel rows for the
 * first weight band that covers the total.
 */
package com.bririlin.jintian.utils;

import com.bririlin.jintian.model.CargoChannel;
import com.bririlin.jintian.model.ItemRegister;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 字符串、重量和價格的工具方法
 */
public class Utils {

    /** null 或 "" */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** null 轉為 "" */
    public static String changeString(String str) {
        return str == null ? "" : str;
    }

    /** 字符串轉 double，空或無法解析時為 0 */
    public static double stringTransformDouble(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            // Malformed text such as "abc" or "1,5" yields 0 instead of throwing, so a bad field
            // counts as zero.
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 體積重(KG) = 長 × 寬 × 高(cm) ÷ 6000，保留2位小數 */
    public static double volumeCountsWeight(double weightLong, double weightWide, double weightHeight) {
        double volume = weightLong * weightWide * weightHeight / 6000;
        // Example: 50 × 40 × 30 = 60000 and ÷ 6000 = 10.0. For 10 × 10 × 10 the result is 0.1666…,
        // rounded half-up to 0.17.
        return BigDecimal.valueOf(volume).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** 實重和體積重中大的一個 */
    public static double getMaxWeight(ItemRegister item) {
        double volumeWeight = volumeCountsWeight(stringTransformDouble(item.getWeight_long()),
                stringTransformDouble(item.getWeight_wide()), stringTransformDouble(item.getWeight_height()));
        // kg is used as given, while the three dimensions are parsed. Any empty or invalid
        // dimension makes the volume weight 0, so only kg counts.
        return Math.max(item.getKg(), volumeWeight);
    }

    /** 每件貨物計費重量之和 */
    public static double getMaxWeight(List<ItemRegister> list) {
        // Summed as decimals so e.g. 1.1 + 2.2 gives 3.3, not 3.3000000000000003.
        BigDecimal sum = BigDecimal.ZERO;
        // An empty list leaves the sum at zero and returns 0.0.
        for (ItemRegister item : list) {
            sum = sum.add(BigDecimal.valueOf(getMaxWeight(item)));
        }
        return sum.doubleValue();
    }

    /** 貨物id，以","分隔 */
    public static String getItemRegisterIds(List<ItemRegister> list) {
        StringBuilder ids = new StringBuilder();
        for (ItemRegister item : list) {
            // A comma is added only before each id after the first, so ids 3, 7, 9 give "3,7,9"
            // and an empty list gives "".
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(item.getId());
        }
        return ids.toString();
    }

    /**
     * 按重量計算價格。重量所在區間的一行給出運費 = 首重價格，超過首重時再加
     * 向上取整(重量 − 首重) × 續重價格；返回 "運費#附加費"，沒有區間覆蓋該重量時返回 "00"。
     */
    public static String calculatePrice(double weight, List<CargoChannel> cargoChannels) {
        for (CargoChannel channel : cargoChannels) {
            // Bands are inclusive at both ends and checked in list order, so at a shared boundary
            // the earlier row wins.
            if (channel.getFirst_weight_region() <= weight && weight <= channel.getLast_weight_region()) {
                double freight = channel.getFirst_weight_money();
                if (weight > channel.getFirst_weight()) {
                    // Example: first weight 1 kg priced 20, then 8 per extra kg. A weight of 2.3
                    // gives ceil(1.3) = 2 units, so freight is 20 + 16 = 36.0. Weights at or below
                    // the first weight pay only the first price.
                    freight += Math.ceil(weight - channel.getFirst_weight()) * channel.getContinued_weight_money();
                }
                // Built by string concatenation, so the freight prints as a Java double, for
                // example "36.0#" followed by the extra charge.
                return freight + "#" + channel.getExtra_charge_money();
            }
        }
        // Also returned for an empty list; it contains no "#", which sets it apart from a matched
        // result.
        return "00";
    }

    /** 貨物狀態 */
    public static String getItemTypeDes(int itemType) {
        // Any code outside 0–2 gets an empty label.
        switch (itemType) {
            case 0:
                return "已登記";
            case 1:
                return "已入倉";
            case 2:
                return "已集運";
            default:
                return "";
        }
    }

    /** 訂單狀態 */
    public static String getCargoTypeDes(int status) {
        switch (status) {
            case 1:
                return "待付款";
            case 2:
                return "已付款";
            case 3:
                return "已發貨";
            case 4:
                return "已簽收";
            default:
                return "";
        }
    }

    /** 訂單狀態的顏色 "#RRGGBB" */
    public static String getCargoTypeColor(int status) {
        // Unknown statuses get grey, matching the empty label getCargoTypeDes gives them.
        switch (status) {
            case 1:
                return "#FF5722";
            case 2:
                return "#2196F3";
            case 3:
                return "#FF9800";
            case 4:
                return "#4CAF50";
            default:
                return "#999999";
        }
    }
}
