/*
 * Holds one filled-in cell value and converts it to and from a C element. The element's attributes
 * carry the sheet, column, row and type, and its CDATA carries the value. parseXML reads elements
 * in the form toXML writes and undoes the CDATA split that toXML makes.
 */
package com.fr.android.write;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填报单元格的一个值：所在报表（sheet）序号、列、行、控件类型与值。
 * 提交时写成报表XML中的一个单元格 &lt;C&gt;。
 */
public class IFWriteDataNode {

    /**
     * DOTALL lets a value span lines, and the lazy group ends at the first "]]></C>", so each
     * element is matched on its own.
     */
    private static final Pattern CELL_PATTERN = Pattern.compile(
            "<C s=\"(-?\\d+)\" c=\"(-?\\d+)\" r=\"(-?\\d+)\" t=\"([^\"]*)\"><!\\[CDATA\\[(.*?)\\]\\]></C>", Pattern.DOTALL);

    private int reportIndex;
    private int col;
    private int row;
    private String type;
    private String value;

    public IFWriteDataNode(int reportIndex, int col, int row, String type, String value) {
        this.reportIndex = reportIndex;
        this.col = col;
        this.row = row;
        // A null type or value becomes empty, so toXML never meets null.
        this.type = type == null ? "" : type;
        this.value = value == null ? "" : value;
    }

    public int getReportIndex() {
        return reportIndex;
    }

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * 同一个报表中的同一个单元格
     */
    public boolean isSameCell(IFWriteDataNode other) {
        // Type and value are not compared.
        return other != null && other.reportIndex == reportIndex && other.col == col && other.row == row;
    }

    public String toXML() {
        // Quotes are dropped from the type. Each "]]>" in the value closes and reopens CDATA, so
        // "a]]>b" is written as a]]]]><![CDATA[>b.
        return "<C s=\"" + reportIndex + "\" c=\"" + col + "\" r=\"" + row + "\" t=\"" + type.replace("\"", "")
                + "\"><![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]></C>";
    }

    /**
     * 从报表XML中读回各单元格的值
     */
    public static List<IFWriteDataNode> parseXML(String xml) {
        List<IFWriteDataNode> nodes = new ArrayList<IFWriteDataNode>();
        // A null input gives an empty list.
        if (xml == null) {
            return nodes;
        }
        Matcher m = CELL_PATTERN.matcher(xml);
        while (m.find()) {
            // A number outside int range throws NumberFormatException from here.
            nodes.add(new IFWriteDataNode(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), m.group(4), m.group(5).replace("]]]]><![CDATA[>", "]]>")));
        }
        return nodes;
    }
}
