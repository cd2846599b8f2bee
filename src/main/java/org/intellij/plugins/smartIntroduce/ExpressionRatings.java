/*
 * Keeps, for one refactoring, an ordered list of ratings, one per kind of candidate expression,
 * and supplies preset sets for six refactorings. Each kind is a nested Rating subclass holding a
 * display category and an integer. getRateable finds a kind by its exact class, while copy,
 * readExternal and writeExternal identify kinds by simple class name. Ratings change in place
 * through the objects that getRatings and getRateable hand out, so editing a preset changes the
 * shared constant; copy() yields new Rating objects.
 */
package org.intellij.plugins.smartIntroduce;

import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * The ratings one refactoring gives each kind of candidate expression. Statement and Void are
 * present only where a statement or a void call can be the refactoring's target.
 */
public final class ExpressionRatings implements JDOMExternalizable {
    //                                                                           cursor param  ref  lit  cast bool assign new init statement void
    public static final ExpressionRatings DEFAULT_INTRODUCE_VARIABLE = new ExpressionRatings(2, 3,   -2,  2,   3,   2,   -5,   4,  -10, null, null);
    public static final ExpressionRatings DEFAULT_INTRODUCE_CONSTANT = new ExpressionRatings(2, 1,   -5,  5,   0,   0,   -10,  1,  -5,  null, null);
    public static final ExpressionRatings DEFAULT_INTRODUCE_FIELD = new ExpressionRatings(2,    1,   -2,  1,   1,   0,   -5,   5,  -3,  null, null);
    public static final ExpressionRatings DEFAULT_INTRODUCE_PARAMETER = new ExpressionRatings(2, 2,   3,   4,   1,   1,   -10,  2,  -5,  null, null);
    /**
     * Only these two presets pass values for statement and void, so only their lists contain
     * Statement and Void entries.
     */
    public static final ExpressionRatings DEFAULT_EXTRACT_METHOD = new ExpressionRatings(1,     2,   -5,  -5,  0,   1,   -2,   1,  -2,  new Integer(3), new Integer(3));
    public static final ExpressionRatings DEFAULT_SURROUND_WITH = new ExpressionRatings(1,      -2,  -5,  -5,  -2,  -2,  0,    0,  -5,  new Integer(5), new Integer(2));

    /** The live list of this set's ratings, in the order the settings table shows them. */
    private final List ratings = new ArrayList();

    /**
     * The list order comes from the calls below, not from the argument order: statement is passed
     * tenth but, when present, sits second, right after AtCursor.
     */
    private ExpressionRatings(int atCursor, int parameter, int reference, int literal, int typeCast, int bool, int assignment, int newExpression,
                              int initializer, Integer statement, Integer voidCall) {
        add(new AtCursor(), atCursor);
        if (statement != null) add(new Statement(), statement.intValue());
        add(new Parameter(), parameter);
        add(new Reference(), reference);
        add(new Literal(), literal);
        add(new TypeCast(), typeCast);
        // Boolean here is the nested class, which hides java.lang.Boolean throughout this file;
        // the same goes for Void.
        add(new Boolean(), bool);
        add(new Assignment(), assignment);
        add(new New(), newExpression);
        add(new Initializer(), initializer);
        if (voidCall != null) add(new Void(), voidCall.intValue());
    }

    /**
     * An empty set, filled by readExternal.
     */
    private ExpressionRatings() {
    }

    /**
     * There is no check for a kind already present; getRateable would then return the first entry
     * of that kind.
     */
    private void add(Rating rating, int value) {
        rating.setRating(value);
        ratings.add(rating);
    }

    /**
     * @return the rating of this kind, or null when this refactoring does not rate it.
     */
    public Rateable getRateable(Class kind) {
        // Matches the exact class: getRateable(Statement.class) on DEFAULT_INTRODUCE_VARIABLE
        // finds nothing and returns null.
        for (Iterator it = ratings.iterator(); it.hasNext();) {
            final Rateable rateable = (Rateable) it.next();
            if (rateable.getClass() == kind) return rateable;
        }
        return null;
    }

    /**
     * The live list: changes to it or to its entries change this set.
     */
    public List getRatings() {
        return ratings;
    }

    public ExpressionRatings copy() {
        final ExpressionRatings copy = new ExpressionRatings();
        for (Iterator it = ratings.iterator(); it.hasNext();) {
            final Rating rating = (Rating) it.next();
            // create returns a new instance for the name, so the copy shares no Rating with this
            // set and keeps its order.
            copy.add(create(rating.getClass().getSimpleName()), rating.getRating());
        }
        return copy;
    }

    public void readExternal(Element element) throws InvalidDataException {
        // The list is cleared first, so when an exception stops the loop the set keeps only the
        // entries read before the bad one.
        ratings.clear();
        for (Iterator it = element.getChildren("rating").iterator(); it.hasNext();) {
            final Element child = (Element) it.next();
            final Rating rating = create(child.getAttributeValue("kind"));
            if (rating == null) throw new InvalidDataException("Unknown kind of rating: " + child.getAttributeValue("kind"));
            try {
                // A missing value attribute reaches parseInt as null, which also throws
                // NumberFormatException and so becomes InvalidDataException.
                add(rating, Integer.parseInt(child.getAttributeValue("value")));
            } catch (NumberFormatException e) {
                throw new InvalidDataException(e);
            }
        }
    }

    public void writeExternal(Element element) throws WriteExternalException {
        for (Iterator it = ratings.iterator(); it.hasNext();) {
            final Rating rating = (Rating) it.next();
            // One child per entry in list order, such as a rating element with kind Literal and
            // value 2; kind is the simple class name that create matches, not the category text.
            element.addContent(new Element("rating").setAttribute("kind", rating.getClass().getSimpleName())
                                                     .setAttribute("value", String.valueOf(rating.getRating())));
        }
    }

    private static Rating create(String kind) {
        // Built anew on each call, so every result is a fresh object; all eleven kinds must be
        // listed here for reading and copying to recognise them.
        final Rating[] all = new Rating[] {new AtCursor(), new Statement(), new Parameter(), new Reference(), new Literal(), new TypeCast(),
                                           new Boolean(), new Assignment(), new New(), new Initializer(), new Void()};
        for (int i = 0; i < all.length; i++) {
            if (all[i].getClass().getSimpleName().equals(kind)) return all[i];
        }
        // Unknown or null names give null, which readExternal turns into an exception.
        return null;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExpressionRatings)) return false;
        // List equality compares position by position, so the same ratings in a different order
        // make the sets unequal.
        return ratings.equals(((ExpressionRatings) o).ratings);
    }

    public int hashCode() {
        return ratings.hashCode();
    }

    /**
     * A kind of candidate with its category name; two are equal when of one kind with one rating.
     */
    abstract static class Rating implements Rateable {
        /**
         * Text shown for the kind; it is left out of equals and hashCode.
         */
        private final String category;
        private int rating;

        Rating(String category) {
            this.category = category;
        }

        public String getCategory() {
            return category;
        }

        public int getRating() {
            return rating;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public boolean equals(Object o) {
            // Two entries are equal when they are of the same concrete class with the same value;
            // category is not compared.
            return o != null && o.getClass() == getClass() && ((Rating) o).rating == rating;
        }

        public int hashCode() {
            // Consistent with equals: equal entries share class name and rating, so their hashes
            // match.
            return 31 * getClass().getSimpleName().hashCode() + rating;
        }
    }

    public static final class AtCursor extends Rating {
        AtCursor() { super("Innermost expression at the cursor"); }
    }

    public static final class Statement extends Rating {
        Statement() { super("Statement"); }
    }

    public static final class Parameter extends Rating {
        Parameter() { super("Method call argument"); }
    }

    public static final class Reference extends Rating {
        Reference() { super("Variable reference"); }
    }

    public static final class Literal extends Rating {
        Literal() { super("Literal"); }
    }

    public static final class TypeCast extends Rating {
        TypeCast() { super("Type cast"); }
    }

    public static final class Boolean extends Rating {
        Boolean() { super("Boolean expression"); }
    }

    public static final class Assignment extends Rating {
        Assignment() { super("Assignment"); }
    }

    public static final class New extends Rating {
        New() { super("Object creation (new)"); }
    }

    public static final class Initializer extends Rating {
        Initializer() { super("Variable initializer"); }
    }

    public static final class Void extends Rating {
        Void() { super("Void method call"); }
    }
}
