/*
 * Wraps a PSI expression with a mutable score, starting at 0, and its original position, ordering
 * candidates by score with position as tie-breaker.
 */
package org.intellij.plugins.smartIntroduce;

import com.intellij.psi.PsiExpression;

class RatedExpression implements Comparable {
    private final PsiExpression expression;
    private int rating;
    /**
     * Original position in the candidate list, boxed so compareTo can settle ties with
     * Integer.compareTo.
     */
    private final Integer index;

    RatedExpression(PsiExpression expression, int index) {
        this.expression = expression;
        this.index = new Integer(index);
    }

    public PsiExpression getExpression() {
        return expression;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * Higher rating sorts first and equal ratings fall back to ascending index; ratings 5 and 3
     * put the 5 first, while two expressions rated 2 at indexes 0 and 4 keep that order.
     */
    public int compareTo(Object other) {
        RatedExpression that = (RatedExpression) other;
        return rating == that.rating ? index.compareTo(that.index) : new Integer(that.rating).compareTo(new Integer(rating));
    }

    public void rate(int amount) {
        rating+= amount;
    }

    public String toString() {
        return new StringBuffer("RatedExpression [").append(expression).append(", ").append(rating).append(']').toString();
    }

    /**
     * Equality and hash look only at the wrapped expression, ignoring rating and index.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RatedExpression)) return false;

        final RatedExpression ratedExpression = (RatedExpression) o;

        if (!expression.equals(ratedExpression.expression)) return false;

        return true;
    }

    public int hashCode() {
        return expression.hashCode();
    }
}
