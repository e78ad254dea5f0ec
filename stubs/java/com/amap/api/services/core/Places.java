/*
 * Stand-in for the AMap search SDK (its place data): AMap's servers answer input tips and POI searches, and
 * they are not here. This small list of places (name, district, address, lat, lng, city) is what
 * Inputtips and PoiSearch answer from, matched by keyword (in name, district or address) and city
 * ("杭州" and "杭州市" are the same city; an empty city matches all).
 */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public class Places {

    private static final String[][] PLACES = {
            {"西湖文化广场", "下城区", "中山北路与环城北路交叉口", "30.2775", "120.1650", "杭州市"},
            {"武林广场", "下城区", "武林广场1号", "30.2719", "120.1627", "杭州市"},
            {"湖滨银泰in77", "上城区", "延安路258号", "30.2565", "120.1652", "杭州市"},
            {"杭州东站", "江干区", "天城路1号", "30.2910", "120.2128", "杭州市"},
            {"西溪湿地", "西湖区", "天目山路518号", "30.2723", "120.0610", "杭州市"},
            {"人民广场", "黄浦区", "人民大道120号", "31.2304", "121.4737", "上海市"},
            {"南京东路步行街", "黄浦区", "南京东路", "31.2378", "121.4800", "上海市"},
            {"陆家嘴", "浦东新区", "陆家嘴环路", "31.2397", "121.4998", "上海市"},
            {"上海虹桥站", "闵行区", "申贵路1500号", "31.1940", "121.3200", "上海市"},
            {"天安门广场", "东城区", "东长安街", "39.9055", "116.3976", "北京市"},
            {"王府井", "东城区", "王府井大街", "39.9142", "116.4109", "北京市"},
            {"中关村", "海淀区", "中关村大街", "39.9841", "116.3074", "北京市"},
            {"北京南站", "丰台区", "永外大街车站路12号", "39.8652", "116.3786", "北京市"},
            {"新街口", "秦淮区", "中山路1号", "32.0418", "118.7845", "南京市"},
            {"夫子庙", "秦淮区", "贡院街152号", "32.0206", "118.7887", "南京市"},
            {"玄武湖公园", "玄武区", "玄武巷1号", "32.0754", "118.7963", "南京市"},
            {"南京南站", "雨花台区", "玉兰路98号", "31.9706", "118.7970", "南京市"},
    };

    public static List<PoiItem> find(String keyword, String city) {
        List<PoiItem> result = new ArrayList<PoiItem>();
        if (keyword == null || keyword.trim().length() == 0) {
            return result;
        }
        String k = keyword.trim();
        String c = cityName(city);
        for (String[] p : PLACES) {
            boolean inCity = c.length() == 0 || c.equals(cityName(p[5]));
            if (inCity && (p[0].contains(k) || p[1].contains(k) || p[2].contains(k))) {
                result.add(new PoiItem(p[0], p[5],
                        new LatLonPoint(Double.parseDouble(p[3]), Double.parseDouble(p[4]))));
            }
        }
        return result;
    }

    private static String cityName(String city) {
        String c = city == null ? "" : city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }
}
