/*
 * Builds a list of RegionNode cells for a chosen shape and layout, each cell placed by four
 * fraction strings. The constructor first maps the shape to the element name stored in every node,
 * then appends the fixed cells of the layout in order, numbering their ids from "1" upward. Read
 * as left, top, width and height, the cells of each layout stay inside a unit square and do not
 * overlap: plain grids, one large cell with small ones around it, or rows where a short row is
 * centred by a 1/8 or 1/6 offset. Nothing is computed at run time; every position is a literal
 * string.
 */
package com.jalritec.adapter.mtsdk;

import java.util.ArrayList;
import java.util.List;

public class Region {
    /**
     * Public and mutable, and each getter-free caller reaches this same list; it stays empty when
     * the shape has no case.
     */
    public List<RegionNode> region;

    /**
     * A null shape or layout makes its switch throw NullPointerException, so the constructor fails
     * rather than returning an empty region; with a null layout the list has already been created
     * when the exception leaves.
     */
    public Region(EnumShape shape, EnumLayout layout) {
        region = new ArrayList<>();
        String element;
        // EnumShape has one constant and it has a case, so the default return is only reached if a
        // constant is added without a matching case, leaving region empty.
        switch(shape) {
            case rectangle:
                element = "rectangle";
                break;
            default:
                return;
        }

        // There is no default branch: each of the 20 EnumLayout constants has its own case, and a
        // constant added without one would leave region empty.
        switch(layout) {
            case ONE:
                // A single cell covering the whole square: left 0, top 0, width 1, height 1.
                region.add(new RegionNode("1", element, "0", "0", "1", "1"));
                break;
            case TWO:
                // Two half-size cells side by side, both at top 1/4, so 1/4 + 1/2 leaves an equal
                // 1/4 band above and below them.
                region.add(new RegionNode("1", element, "0", "1/4", "1/2", "1/2"));
                region.add(new RegionNode("2", element, "1/2", "1/4", "1/2", "1/2"));
                break;
            case THREE:
                // One half-size cell centred on the top row at left 1/4 (1/4 + 1/2 + 1/4 = 1), and
                // two cells below filling the bottom half.
                region.add(new RegionNode("1", element, "1/4", "0", "1/2", "1/2"));
                region.add(new RegionNode("2", element, "0", "1/2", "1/2", "1/2"));
                region.add(new RegionNode("3", element, "1/2", "1/2", "1/2", "1/2"));
                break;
            case FOUR:
                // A 2 by 2 grid of half-size cells, numbered row by row from left to right.
                region.add(new RegionNode("1", element, "0", "0", "1/2", "1/2"));
                region.add(new RegionNode("2", element, "1/2", "0", "1/2", "1/2"));
                region.add(new RegionNode("3", element, "0", "1/2", "1/2", "1/2"));
                region.add(new RegionNode("4", element, "1/2", "1/2", "1/2", "1/2"));
                break;
            case FOUR_A:
                // Cell 1 spans the full width and the top 3/4; cells 2 to 4 split the last 1/4
                // into thirds at left 0, 1/3 and 2/3.
                region.add(new RegionNode("1", element, "0", "0", "1", "3/4"));
                region.add(new RegionNode("2", element, "0", "3/4", "1/3", "1/4"));
                region.add(new RegionNode("3", element, "1/3", "3/4", "1/3", "1/4"));
                region.add(new RegionNode("4", element, "2/3", "3/4", "1/3", "1/4"));
                break;
            case FIVE:
                // Three 1/3 squares across the top, then two cells half wide and 2/3 high, so the
                // heights add up as 1/3 + 2/3 = 1.
                region.add(new RegionNode("1", element, "0", "0", "1/3", "1/3"));
                region.add(new RegionNode("2", element, "1/3", "0", "1/3", "1/3"));
                region.add(new RegionNode("3", element, "2/3", "0", "1/3", "1/3"));
                region.add(new RegionNode("4", element, "0", "1/3", "1/2", "2/3"));
                region.add(new RegionNode("5", element, "1/2", "1/3", "1/2", "2/3"));
                break;
            case FIVE_A:
                // Two halves of height 3/5 on top and three thirds of height 2/5 below; 3/5 + 2/5
                // = 1.
                region.add(new RegionNode("1", element, "0", "0", "1/2", "3/5"));
                region.add(new RegionNode("2", element, "1/2", "0", "1/2", "3/5"));
                region.add(new RegionNode("3", element, "0", "3/5", "1/3", "2/5"));
                region.add(new RegionNode("4", element, "1/3", "3/5", "1/3", "2/5"));
                region.add(new RegionNode("5", element, "2/3", "3/5", "1/3", "2/5"));
                break;
            case SIX:
                // Cell 1 takes the top-left 2/3 by 2/3; cells 2 and 3 stack in the right third,
                // and cells 4 to 6 fill the bottom third from left to right.
                region.add(new RegionNode("1", element, "0", "0", "2/3", "2/3"));
                region.add(new RegionNode("2", element, "2/3", "0", "1/3", "1/3"));
                region.add(new RegionNode("3", element, "2/3", "1/3", "1/3", "1/3"));
                region.add(new RegionNode("4", element, "0", "2/3", "1/3", "1/3"));
                region.add(new RegionNode("5", element, "1/3", "2/3", "1/3", "1/3"));
                region.add(new RegionNode("6", element, "2/3", "2/3", "1/3", "1/3"));
                break;
            case SIX_A:
                // Yields the same six nodes, with the same strings in the same order, as SIX.
                region.add(new RegionNode("1", element, "0", "0", "2/3", "2/3"));
                region.add(new RegionNode("2", element, "2/3", "0", "1/3", "1/3"));
                region.add(new RegionNode("3", element, "2/3", "1/3", "1/3", "1/3"));
                region.add(new RegionNode("4", element, "0", "2/3", "1/3", "1/3"));
                region.add(new RegionNode("5", element, "1/3", "2/3", "1/3", "1/3"));
                region.add(new RegionNode("6", element, "2/3", "2/3", "1/3", "1/3"));
                break;
            case SEVEN:
                // Two rows of two 1/3 cells start at left 1/6, centring them as 1/6 + 2/3 + 1/6 =
                // 1; the bottom row holds three cells across the full width.
                region.add(new RegionNode("1", element, "1/6", "0", "1/3", "1/3"));
                region.add(new RegionNode("2", element, "1/2", "0", "1/3", "1/3"));
                region.add(new RegionNode("3", element, "1/6", "1/3", "1/3", "1/3"));
                region.add(new RegionNode("4", element, "1/2", "1/3", "1/3", "1/3"));
                region.add(new RegionNode("5", element, "0", "2/3", "1/3", "1/3"));
                region.add(new RegionNode("6", element, "1/3", "2/3", "1/3", "1/3"));
                region.add(new RegionNode("7", element, "2/3", "2/3", "1/3", "1/3"));
                break;
            case SEVEN_A:
                // Cell 1 spans the full width with height 3/5; two rows of three cells of height
                // 1/5 follow at top 3/5 and 4/5, ending at 4/5 + 1/5 = 1.
                region.add(new RegionNode("1", element, "0", "0", "1", "3/5"));
                region.add(new RegionNode("2", element, "0", "3/5", "1/3", "1/5"));
                region.add(new RegionNode("3", element, "1/3", "3/5", "1/3", "1/5"));
                region.add(new RegionNode("4", element, "2/3", "3/5", "1/3", "1/5"));
                region.add(new RegionNode("5", element, "0", "4/5", "1/3", "1/5"));
                region.add(new RegionNode("6", element, "1/3", "4/5", "1/3", "1/5"));
                region.add(new RegionNode("7", element, "2/3", "4/5", "1/3", "1/5"));
                break;
            case EIGHT:
                // Cell 1 takes 3/4 by 3/4 at the top left; cells 2 to 4 stack down the right
                // quarter at tops 0, 1/4 and 1/2, and cells 5 to 8 fill the bottom row.
                region.add(new RegionNode("1", element, "0", "0", "3/4", "3/4"));
                region.add(new RegionNode("2", element, "3/4", "0", "1/4", "1/4"));
                region.add(new RegionNode("3", element, "3/4", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("4", element, "3/4", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("5", element, "0", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("6", element, "1/4", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("7", element, "1/2", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("8", element, "3/4", "3/4", "1/4", "1/4"));
                break;
            case NINE:
                // A 3 by 3 grid of 1/3 cells, numbered row by row.
                region.add(new RegionNode("1", element, "0", "0", "1/3", "1/3"));
                region.add(new RegionNode("2", element, "1/3", "0", "1/3", "1/3"));
                region.add(new RegionNode("3", element, "2/3", "0", "1/3", "1/3"));
                region.add(new RegionNode("4", element, "0", "1/3", "1/3", "1/3"));
                region.add(new RegionNode("5", element, "1/3", "1/3", "1/3", "1/3"));
                region.add(new RegionNode("6", element, "2/3", "1/3", "1/3", "1/3"));
                region.add(new RegionNode("7", element, "0", "2/3", "1/3", "1/3"));
                region.add(new RegionNode("8", element, "1/3", "2/3", "1/3", "1/3"));
                region.add(new RegionNode("9", element, "2/3", "2/3", "1/3", "1/3"));
                break;
            case TEN:
                // Two rows of three cells 1/4 wide and 1/3 high, offset to left 1/8 so 1/8 + 3/4 +
                // 1/8 = 1, then a full bottom row of four.
                region.add(new RegionNode("1", element, "1/8", "0", "1/4", "1/3"));
                region.add(new RegionNode("2", element, "3/8", "0", "1/4", "1/3"));
                region.add(new RegionNode("3", element, "5/8", "0", "1/4", "1/3"));
                region.add(new RegionNode("4", element, "1/8", "1/3", "1/4", "1/3"));
                region.add(new RegionNode("5", element, "3/8", "1/3", "1/4", "1/3"));
                region.add(new RegionNode("6", element, "5/8", "1/3", "1/4", "1/3"));
                region.add(new RegionNode("7", element, "0", "2/3", "1/4", "1/3"));
                region.add(new RegionNode("8", element, "1/4", "2/3", "1/4", "1/3"));
                region.add(new RegionNode("9", element, "1/2", "2/3", "1/4", "1/3"));
                region.add(new RegionNode("10", element, "3/4", "2/3", "1/4", "1/3"));
                break;
            case ELEVENT:
                // One centred row of three at left 1/8, 3/8 and 5/8, then two full rows of four;
                // all cells are 1/4 wide and 1/3 high.
                region.add(new RegionNode("1", element, "1/8", "0", "1/4", "1/3"));
                region.add(new RegionNode("2", element, "3/8", "0", "1/4", "1/3"));
                region.add(new RegionNode("3", element, "5/8", "0", "1/4", "1/3"));
                region.add(new RegionNode("4", element, "0", "1/3", "1/4", "1/3"));
                region.add(new RegionNode("5", element, "1/4", "1/3", "1/4", "1/3"));
                region.add(new RegionNode("6", element, "1/2", "1/3", "1/4", "1/3"));
                region.add(new RegionNode("7", element, "3/4", "1/3", "1/4", "1/3"));
                region.add(new RegionNode("8", element, "0", "2/3", "1/4", "1/3"));
                region.add(new RegionNode("9", element, "1/4", "2/3", "1/4", "1/3"));
                region.add(new RegionNode("10", element, "1/2", "2/3", "1/4", "1/3"));
                region.add(new RegionNode("11", element, "3/4", "2/3", "1/4", "1/3"));
                break;
            case TWELVE:
                // Four columns by three rows, each cell 1/4 wide and 1/3 high, numbered row by
                // row.
                region.add(new RegionNode("1", element, "0", "0", "1/4", "1/3"));
                region.add(new RegionNode("2", element, "1/4", "0", "1/4", "1/3"));
                region.add(new RegionNode("3", element, "1/2", "0", "1/4", "1/3"));
                region.add(new RegionNode("4", element, "3/4", "0", "1/4", "1/3"));
                region.add(new RegionNode("5", element, "0", "1/3", "1/4", "1/3"));
                region.add(new RegionNode("6", element, "1/4", "1/3", "1/4", "1/3"));
                region.add(new RegionNode("7", element, "1/2", "1/3", "1/4", "1/3"));
                region.add(new RegionNode("8", element, "3/4", "1/3", "1/4", "1/3"));
                region.add(new RegionNode("9", element, "0", "2/3", "1/4", "1/3"));
                region.add(new RegionNode("10", element, "1/4", "2/3", "1/4", "1/3"));
                region.add(new RegionNode("11", element, "1/2", "2/3", "1/4", "1/3"));
                region.add(new RegionNode("12", element, "3/4", "2/3", "1/4", "1/3"));
                break;
            case THIRTEEN:
                // Cells are 1/4 by 1/4: three centred rows of three at left 1/8, 3/8 and 5/8, then
                // a full bottom row of four.
                region.add(new RegionNode("1", element, "1/8", "0", "1/4", "1/4"));
                region.add(new RegionNode("2", element, "3/8", "0", "1/4", "1/4"));
                region.add(new RegionNode("3", element, "5/8", "0", "1/4", "1/4"));
                region.add(new RegionNode("4", element, "1/8", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("5", element, "3/8", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("6", element, "5/8", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("7", element, "1/8", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("8", element, "3/8", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("9", element, "5/8", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("10", element, "0", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("11", element, "1/4", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("12", element, "1/2", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("13", element, "3/4", "3/4", "1/4", "1/4"));
                break;
            case FOURTEEN:
                // Cells are 1/4 by 1/4: two centred rows of three, then two full rows of four.
                region.add(new RegionNode("1", element, "1/8", "0", "1/4", "1/4"));
                region.add(new RegionNode("2", element, "3/8", "0", "1/4", "1/4"));
                region.add(new RegionNode("3", element, "5/8", "0", "1/4", "1/4"));
                region.add(new RegionNode("4", element, "1/8", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("5", element, "3/8", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("6", element, "5/8", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("7", element, "0", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("8", element, "1/4", "1/2", "1/4", "1/4"));
                // The left is written "2/4" here and in node 13, the same value as the "1/2" used
                // in other layouts but a different string.
                region.add(new RegionNode("9", element, "2/4", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("10", element, "3/4", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("11", element, "0", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("12", element, "1/4", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("13", element, "2/4", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("14", element, "3/4", "3/4", "1/4", "1/4"));
                break;
            case FIFTEEN:
                // Cells are 1/4 by 1/4: one centred row of three, then three full rows of four.
                region.add(new RegionNode("1", element, "1/8", "0", "1/4", "1/4"));
                region.add(new RegionNode("2", element, "3/8", "0", "1/4", "1/4"));
                region.add(new RegionNode("3", element, "5/8", "0", "1/4", "1/4"));
                region.add(new RegionNode("4", element, "0", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("5", element, "1/4", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("6", element, "1/2", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("7", element, "3/4", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("8", element, "0", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("9", element, "1/4", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("10", element, "1/2", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("11", element, "3/4", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("12", element, "0", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("13", element, "1/4", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("14", element, "1/2", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("15", element, "3/4", "3/4", "1/4", "1/4"));
                break;
            case SIXTEEN:
                // A 4 by 4 grid of 1/4 cells, numbered row by row.
                region.add(new RegionNode("1", element, "0", "0", "1/4", "1/4"));
                region.add(new RegionNode("2", element, "1/4", "0", "1/4", "1/4"));
                region.add(new RegionNode("3", element, "1/2", "0", "1/4", "1/4"));
                region.add(new RegionNode("4", element, "3/4", "0", "1/4", "1/4"));
                region.add(new RegionNode("5", element, "0", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("6", element, "1/4", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("7", element, "1/2", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("8", element, "3/4", "1/4", "1/4", "1/4"));
                region.add(new RegionNode("9", element, "0", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("10", element, "1/4", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("11", element, "1/2", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("12", element, "3/4", "1/2", "1/4", "1/4"));
                region.add(new RegionNode("13", element, "0", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("14", element, "1/4", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("15", element, "1/2", "3/4", "1/4", "1/4"));
                region.add(new RegionNode("16", element, "3/4", "3/4", "1/4", "1/4"));
                break;
        }
    }

    /**
     * The constructor maps this constant to the literal "rectangle" rather than using its name().
     */
    public enum EnumShape {
        rectangle
    }

    /**
     * Each name gives the number of cells its case creates (ELEVENT gives 11); the _A variants
     * keep that count with a different arrangement, apart from SIX_A, which matches SIX.
     */
    public enum EnumLayout {
        ONE,
        TWO,
        THREE,
        FOUR,
        FOUR_A,
        FIVE,
        FIVE_A,
        SIX,
        SIX_A,
        SEVEN,
        SEVEN_A,
        EIGHT,
        NINE,
        TEN,
        ELEVENT,
        TWELVE,
        THIRTEEN,
        FOURTEEN,
        FIFTEEN,
        SIXTEEN
    }
}
