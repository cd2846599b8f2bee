package org.intellij.plugins.smartIntroduce;

import java.util.HashMap;
import java.util.Map;

/**
 * Priorities of Java's binary operators: the higher the number, the tighter the operator binds.
 */
final class Operators {
    private static final Map PRIORITIES = new HashMap();

    static {
        final String[][] levels = new String[][] {{"||"}, {"&&"}, {"|"}, {"^"}, {"&"}, {"==", "!="}, {"<", ">", "<=", ">=", "instanceof"},
                                                  {"<<", ">>", ">>>"}, {"+", "-"}, {"*", "/", "%"}};
        for (int i = 0; i < levels.length; i++) {
            for (int j = 0; j < levels[i].length; j++) {
                PRIORITIES.put(levels[i][j], Integer.valueOf(i + 1));
            }
        }
    }

    /**
     * @return the priority of the operator with this text, or null when the text is no binary
     * operator.
     */
    static Integer getPriority(String operator) {
        return (Integer) PRIORITIES.get(operator);
    }

    private Operators() {
    }
}
