package com.meituan.snare;

/**
 * 有折叠功能的StringBuilder  若超过指定行数 则不返回指定行数之后的内容
 */
class FoldingStringBuilder {

    private final StringBuilder buffer;
    private final int maxLines;
    private int lineCount = 0;

    public FoldingStringBuilder(int maxLines) {
        buffer = new StringBuilder();
        this.maxLines = maxLines;
    }

    /**
     * Every call counts a line, but only the first maxLines are kept. For example, maxLines 3
     * keeps lines 1, 2 and 3.
     */
    public FoldingStringBuilder appendLine(String line) {
        ++lineCount;

        if (lineCount <= maxLines) {
            buffer.append(line);
        }

        return this;
    }

    /**
     * Not counted, and kept only while fewer than maxLines lines have been counted.
     */
    public FoldingStringBuilder appendWithoutCount(String line) {
        if (lineCount < maxLines) {
            buffer.append(line);
        }

        return this;
    }

    public int getLength() {
        return buffer.length();
    }

    @Override
    public String toString() {
        // The fold note reports lineCount minus maxLines.
        if (lineCount <= maxLines) {
            return buffer.toString();
        }

        return buffer.toString() + "\n..... (has " + (lineCount - maxLines) + " lines fold) ....";
    }
}
