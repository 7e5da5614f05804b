/*
 * Holds fixed JSON layout descriptions as string properties. One has manual set to false and no
 * region list. Each of the others has manual set to true and lists rectangles under
 * mixInfos[0].customLayout. Every rectangle gives left, top, width and height as fraction strings
 * of a whole that is 1 wide and 1 high, plus a string id counting up from "1" in list order. The
 * class does not parse, check or choose among these strings; callers read a property by name, and
 * since all are vals set at construction they can be read in any order.
 */
package com.mobile.cc.meet.bean

/**
 * The properties are instance members, not constants, so an instance must exist to read them. Each
 * one holds a complete JSON document with a single top-level mixInfos array of one element. Apart
 * from auto, the property names carry a number that matches the count of regions in that
 * property's customLayout, for example c13 lists thirteen regions.
 */
class WillVideoLayoutStringJson {
    /**
     * This is the only layout with manual false, and the only one with no customLayout array. Its
     * one mixInfos entry has just name "mobile" and the manual flag, so the text gives no
     * positions for whatever consumes it to follow.
     */
    val auto: String =
        "{\"mixInfos\":[{\"name\":\"mobile\",\"manual\":false}]}"
    /**
     * The whole area is one region: id "1" at left 0 and top 0, with width 1 and height 1, so it
     * covers the full 1 by 1 space. The string is pretty-printed with line breaks and indentation.
     * JSON ignores whitespace between tokens, so it parses to the same structure as a compact
     * form. Unlike c3 onward, its region has no settledStream key.
     */
    val c1: String =
        "{\n" +
                "    \"mixInfos\": [\n" +
                "        {\n" +
                "            \"customLayout\": [\n" +
                "                {\n" +
                "                    \"region\": {\n" +
                "                        \"area\": {\n" +
                "                            \"height\": \"1\",\n" +
                "                            \"left\": \"0\",\n" +
                "                            \"top\": \"0\",\n" +
                "                            \"width\": \"1\"\n" +
                "                        },\n" +
                "                        \"id\": \"1\",\n" +
                "                        \"shape\": \"rectangle\"\n" +
                "                    }\n" +
                "                }\n" +
                "            ],\n" +
                "            \"name\": \"mobile\",\n" +
                "            \"manual\": true\n" +
                "        }\n" +
                "    ]\n" +
                "}"
    /**
     * Two regions sit side by side, each half wide and half high: id "1" at left 0 and id "2" at
     * left 1/2, both at top 1/4. They fill the band from 1/4 to 3/4 down, which leaves the top and
     * bottom quarters uncovered. The area keys appear in the order height, left, top, width. Order
     * does not matter within a JSON object. As in c1, neither region carries a settledStream key.
     */
    val c2: String =
        "{" +
                "\"mixInfos\":[" +
                "{" +
                "\"customLayout\":[" +
                "{\"region\":{" +
                "\"area\":{" +
                "\"height\":\"1/2\"," +
                "\"left\":\"0\"," +
                "\"top\":\"1/4\"," +
                "\"width\":\"1/2\"}," +
                "\"id\":\"1\",\"shape\":\"rectangle\"}" +
                "},{\"region\":{\"area\":{" +
                "\"height\":\"1/2\"," +
                "\"left\":\"1/2\"," +
                "\"top\":\"1/4\"," +
                "\"width\":\"1/2\"}," +
                "\"id\":\"2\",\"shape\":\"rectangle\"}" +
                "}],\"name\":\"mobile\",\"manual\":true}]}"
    /**
     * Three half-by-half regions fill the space. Id "1" sits centred in the top half, at left 1/4
     * with width 1/2, so it spans 1/4 to 3/4 across. Ids "2" and "3" fill the bottom half, at top
     * 1/2 with left 0 and 1/2. The top-left and top-right quarters are left uncovered. From this
     * layout on, every region object carries a settledStream key with a string value next to its
     * region.
     */
    val c3: String =
        "{" +
                "\"mixInfos\":[" +
                "{\"customLayout\":[" +
                "{\"settledStream\":\"\",\"region\":{\"area\":{" +
                "\"left\":\"1/4\",\"top\":\"0\",\"width\":\"1/2\",\"height\":\"1/2\"}," +
                "\"id\":\"1\",\"shape\":\"rectangle\"" +
                "}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{" +
                "\"left\":\"0\",\"top\":\"1/2\",\"width\":\"1/2\",\"height\":\"1/2\"" +
                "},\"id\":\"2\",\"shape\":\"rectangle\"" +
                "}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{" +
                "\"left\":\"1/2\",\"top\":\"1/2\",\"width\":\"1/2\",\"height\":\"1/2\"" +
                "},\"id\":\"3\",\"shape\":\"rectangle\"" +
                "}}" +
                "]," +
                "\"name\":\"mobile\"," +
                "\"manual\":true}]}"
    /**
     * A 2 by 2 grid in which each region is 1/2 wide and 1/2 high. Ids run row by row, left to
     * right: "1" at (0, 0), "2" at (1/2, 0), "3" at (0, 1/2) and "4" at (1/2, 1/2), written as
     * (left, top). The four areas add to 4 × 1/4 = 1, so the grid covers the space with no
     * overlap.
     */
    val c4: String =
        "{" +
                "\"mixInfos\":[" +
                "{\"customLayout\":[" +
                "{\"settledStream\":\"\",\"region\":{\"area\":{" +
                "\"left\":\"0\",\"top\":\"0\",\"width\":\"1/2\",\"height\":\"1/2\"}," +
                "\"id\":\"1\",\"shape\":\"rectangle\"" +
                "}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{" +
                "\"left\":\"1/2\",\"top\":\"0\",\"width\":\"1/2\",\"height\":\"1/2\"" +
                "},\"id\":\"2\",\"shape\":\"rectangle\"" +
                "}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{" +
                "\"left\":\"0\",\"top\":\"1/2\",\"width\":\"1/2\",\"height\":\"1/2\"" +
                "},\"id\":\"3\",\"shape\":\"rectangle\"" +
                "}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{" +
                "\"left\":\"1/2\",\"top\":\"1/2\",\"width\":\"1/2\",\"height\":\"1/2\"" +
                "},\"id\":\"4\",\"shape\":\"rectangle\"" +
                "}}" +
                "]," +
                "\"name\":\"mobile\"," +
                "\"manual\":true}]}"

    /**
     * Five regions in two rows of unequal height. The top row holds ids "1" to "3", each 1/3 by
     * 1/3, at left 0, 1/3 and 2/3. The bottom row holds ids "4" and "5", each 1/2 wide and 2/3
     * high, at top 1/3 and left 0 and 1/2. Heights add to 1/3 + 2/3 = 1. Areas add to 3 × 1/9 + 2
     * × 1/3 = 1, so there are no gaps. The compact JSON is split one token per line.
     */
    val c5: String =
        "{\"mixInfos\":[{" +
                "\"customLayout\":[" +
                "{" +
                "\"settledStream\":\"\"," +
                "\"region\":{" +
                "\"area\":{" +
                "\"left\":\"0\"," +
                "\"top\":\"0\"," +
                "\"width\":\"1/3\"," +
                "\"height\":\"1/3\"" +
                "}," +
                "\"id\":\"1\"," +
                "\"shape\":\"rectangle\"" +
                "}" +
                "}," +
                "{" +
                "\"settledStream\":\"\"," +
                "\"region\":{" +
                "\"area\":{" +
                "\"left\":\"1/3\"," +
                "\"top\":\"0\"," +
                "\"width\":\"1/3\"," +
                "\"height\":\"1/3\"" +
                "}," +
                "\"id\":\"2\"," +
                "\"shape\":\"rectangle\"" +
                "}" +
                "}," +
                "{" +
                "\"settledStream\":\"\"," +
                "\"region\":{" +
                "\"area\":{" +
                "\"left\":\"2/3\"," +
                "\"top\":\"0\"," +
                "\"width\":\"1/3\"," +
                "\"height\":\"1/3\"" +
                "}," +
                "\"id\":\"3\"," +
                "\"shape\":\"rectangle\"" +
                "}" +
                "}," +
                "{" +
                "\"settledStream\":\"\"," +
                "\"region\":{" +
                "\"area\":{" +
                "\"left\":\"0\"," +
                "\"top\":\"1/3\"," +
                "\"width\":\"1/2\"," +
                "\"height\":\"2/3\"" +
                "}," +
                "\"id\":\"4\"," +
                "\"shape\":\"rectangle\"" +
                "}" +
                "}," +
                "{" +
                "\"settledStream\":\"\"," +
                "\"region\":{" +
                "\"area\":{" +
                "\"left\":\"1/2\"," +
                "\"top\":\"1/3\"," +
                "\"width\":\"1/2\"," +
                "\"height\":\"2/3\"" +
                "}," +
                "\"id\":\"5\"," +
                "\"shape\":\"rectangle\"" +
                "}" +
                "}" +
                "]," +
                "\"name\":\"mobile\"," +
                "\"manual\":true}]}"
    /**
     * One large region plus five small ones on a 3 by 3 grid. Id "1" takes the top-left 2/3 by 2/3
     * block. Ids "2" and "3" stack down the right column at left 2/3, with tops 0 and 1/3. Ids "4"
     * to "6" run along the bottom row at top 2/3, with left 0, 1/3 and 2/3. Areas add to 4/9 + 5 ×
     * 1/9 = 1, so the six regions fill the space with no overlap.
     */
    val c6: String =
        "{\"mixInfos\":[{\"customLayout\":[" +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"0\",\"top\":\"0\",\"width\":\"2/3\",\"height\":\"2/3\"},\"id\":\"1\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"2/3\",\"top\":\"0\",\"width\":\"1/3\",\"height\":\"1/3\"},\"id\":\"2\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"2/3\",\"top\":\"1/3\",\"width\":\"1/3\",\"height\":\"1/3\"},\"id\":\"3\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"0\",\"top\":\"2/3\",\"width\":\"1/3\",\"height\":\"1/3\"},\"id\":\"4\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"1/3\",\"top\":\"2/3\",\"width\":\"1/3\",\"height\":\"1/3\"},\"id\":\"5\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"2/3\",\"top\":\"2/3\",\"width\":\"1/3\",\"height\":\"1/3\"},\"id\":\"6\",\"shape\":\"rectangle\"}}" +
                "],\"name\":\"mobile\",\"manual\":true}]}"

    /**
     * Follows the c6 pattern on a 4 by 4 grid. Id "1" is a 3/4 by 3/4 block at the top left. Ids
     * "2" to "4" stack down the right column at left 3/4, with tops 0, 1/4 and 1/2. Ids "5" to "8"
     * run along the bottom row at top 3/4, with left 0, 1/4, 1/2 and 3/4. Areas add to 9/16 + 7 ×
     * 1/16 = 1, so the eight regions fill the space exactly.
     */
    val c8: String =
        "{\"mixInfos\":[{\"customLayout\":[" +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"0\",\"top\":\"0\",\"width\":\"3/4\",\"height\":\"3/4\"},\"id\":\"1\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"3/4\",\"top\":\"0\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"2\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"3/4\",\"top\":\"1/4\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"3\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"3/4\",\"top\":\"1/2\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"4\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"0\",\"top\":\"3/4\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"5\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"1/4\",\"top\":\"3/4\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"6\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"1/2\",\"top\":\"3/4\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"7\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"3/4\",\"top\":\"3/4\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"8\",\"shape\":\"rectangle\"}}" +
                "],\"name\":\"mobile\",\"manual\":true}]}"
    /**
     * A 3 by 3 grid of equal 1/3 by 1/3 regions. Ids run row by row: "1" to "3" at top 0, "4" to
     * "6" at top 1/3 and "7" to "9" at top 2/3, each row at left 0, 1/3 and 2/3. This is the only
     * property whose mixInfos entry has name "common"; every other property has "mobile". Code
     * that branches on that name will therefore treat this layout differently from the rest.
     */
    val c9: String =
        "{\"mixInfos\":[{\"customLayout\":[" +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"0\",\"top\":\"0\",\"width\":\"1/3\",\"height\":\"1/3\"},\"id\":\"1\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"1/3\",\"top\":\"0\",\"width\":\"1/3\",\"height\":\"1/3\"},\"id\":\"2\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"2/3\",\"top\":\"0\",\"width\":\"1/3\",\"height\":\"1/3\"},\"id\":\"3\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"0\",\"top\":\"1/3\",\"width\":\"1/3\",\"height\":\"1/3\"},\"id\":\"4\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"1/3\",\"top\":\"1/3\",\"width\":\"1/3\",\"height\":\"1/3\"},\"id\":\"5\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"2/3\",\"top\":\"1/3\",\"width\":\"1/3\",\"height\":\"1/3\"},\"id\":\"6\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"0\",\"top\":\"2/3\",\"width\":\"1/3\",\"height\":\"1/3\"},\"id\":\"7\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"1/3\",\"top\":\"2/3\",\"width\":\"1/3\",\"height\":\"1/3\"},\"id\":\"8\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"2/3\",\"top\":\"2/3\",\"width\":\"1/3\",\"height\":\"1/3\"},\"id\":\"9\",\"shape\":\"rectangle\"}}" +
                "],\"name\":\"common\",\"manual\":true}]}"
    /**
     * A 4 by 4 grid whose centre 2 by 2 cells are merged into one region. Id "6" sits at left 1/4
     * and top 1/4 with size 1/2 by 1/2. The other twelve regions are 1/4 by 1/4 and ring the edge.
     * Ids go by top, then left: "1" to "4" on the top row, "5" and "7" beside the centre block,
     * "8" and "9" on the third row's edges, and "10" to "13" on the bottom row. Areas add to 12/16
     * + 4/16 = 1.
     */
    val c13: String =
        "{\"mixInfos\":[{\"customLayout\":[" +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"0\",\"top\":\"0\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"1\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"1/4\",\"top\":\"0\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"2\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"1/2\",\"top\":\"0\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"3\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"3/4\",\"top\":\"0\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"4\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"0\",\"top\":\"1/4\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"5\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"1/4\",\"top\":\"1/4\",\"width\":\"1/2\",\"height\":\"1/2\"},\"id\":\"6\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"3/4\",\"top\":\"1/4\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"7\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"0\",\"top\":\"1/2\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"8\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"3/4\",\"top\":\"1/2\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"9\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"0\",\"top\":\"3/4\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"10\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"1/4\",\"top\":\"3/4\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"11\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"1/2\",\"top\":\"3/4\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"12\",\"shape\":\"rectangle\"}}," +
                "{\"settledStream\":\"\",\"region\":{\"area\":{\"left\":\"3/4\",\"top\":\"3/4\",\"width\":\"1/4\",\"height\":\"1/4\"},\"id\":\"13\",\"shape\":\"rectangle\"}}" +
                "],\"name\":\"mobile\",\"manual\":true}]}"

    /**
     * A 4 by 4 grid of sixteen equal 1/4 by 1/4 regions. Ids "1" to "16" run row by row, left to
     * right. For example, id "7" is at left 1/2 and top 1/4, the third cell of the second row.
     * This is the only property declared without an explicit String type, which Kotlin infers from
     * the concatenation. The text starts with spaces before the opening brace. JSON allows leading
     * whitespace, so standard parsers accept it.
     */
    val c16 = "        {\n" +
            "    \"mixInfos\": [\n" +
            "        {\n" +
            "            \"customLayout\": [\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"0\",\n" +
            "                            \"top\": \"0\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"1\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"1/4\",\n" +
            "                            \"top\": \"0\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"2\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"1/2\",\n" +
            "                            \"top\": \"0\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"3\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"3/4\",\n" +
            "                            \"top\": \"0\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"4\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"0\",\n" +
            "                            \"top\": \"1/4\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"5\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"1/4\",\n" +
            "                            \"top\": \"1/4\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"6\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"1/2\",\n" +
            "                            \"top\": \"1/4\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"7\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"3/4\",\n" +
            "                            \"top\": \"1/4\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"8\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"0\",\n" +
            "                            \"top\": \"1/2\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"9\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"1/4\",\n" +
            "                            \"top\": \"1/2\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"10\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"1/2\",\n" +
            "                            \"top\": \"1/2\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"11\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"3/4\",\n" +
            "                            \"top\": \"1/2\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"12\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"0\",\n" +
            "                            \"top\": \"3/4\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"13\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"1/4\",\n" +
            "                            \"top\": \"3/4\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"14\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"1/2\",\n" +
            "                            \"top\": \"3/4\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"15\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                },\n" +
            "                {\n" +
            "                    \"settledStream\": \"\",\n" +
            "                    \"region\": {\n" +
            "                        \"area\": {\n" +
            "                            \"left\": \"3/4\",\n" +
            "                            \"top\": \"3/4\",\n" +
            "                            \"width\": \"1/4\",\n" +
            "                            \"height\": \"1/4\"\n" +
            "                        },\n" +
            "                        \"id\": \"16\",\n" +
            "                        \"shape\": \"rectangle\"\n" +
            "                    }\n" +
            "                }\n" +
            "            ],\n" +
            "            \"name\": \"mobile\",\n" +
            "            \"manual\": true\n" +
            "        }\n" +
            "    ]\n" +
            "}"
}
