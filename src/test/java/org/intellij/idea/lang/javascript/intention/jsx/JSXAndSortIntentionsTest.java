/*
 * Checks removing braces around JSX attribute values and sorting object and type members, through
 * IntentionRunner, with null meaning not offered.
 */
package org.intellij.idea.lang.javascript.intention.jsx;

import static org.intellij.idea.lang.javascript.intention.IntentionRunner.run;
import static org.junit.jupiter.api.Assertions.*;

import org.intellij.idea.lang.javascript.intention.JSIntentionBundle;
import org.intellij.idea.lang.javascript.intention.object.JSSortPropertiesIntention;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class JSXAndSortIntentionsTest {

    @Test
    void removesAttributeBraces() {
        final JSXRemoveAttributeBracesIntention remove = new JSXRemoveAttributeBracesIntention();
        assertEquals("let e = <div title=\"x\" />;", run(remove, "a.jsx", "let e = <div title={\"<caret>x\"} />;"));
        assertEquals(JSIntentionBundle.message("jsx.attribute.value.remove.braces.display-name"), remove.getText());
        // Empty braces become an empty string under a different action name, and .tsx files
        // qualify too.
        assertEquals("let e = <div title=\"\" b={y}></div>;", run(remove, "a.tsx", "let e = <div title={<caret>} b={y}></div>;"));
        assertEquals(JSIntentionBundle.message("jsx.attribute.value.remove.braces.replace.display-name"), remove.getText());
        // Only string literals inside braces in .jsx or .tsx files qualify; the cases here cover a
        // number, a name, a quoted value, a string outside JSX and a .js file.
        assertNull(run(remove, "a.jsx", "let e = <div title={<caret>1} />;"));
        assertNull(run(remove, "a.jsx", "let e = <div title={<caret>x} />;"));
        assertNull(run(remove, "a.jsx", "let e = <div title=\"<caret>x\" />;"));
        assertNull(run(remove, "a.jsx", "let s = \"<caret>x\";"));
        assertNull(run(remove, "a.js", "let e = <div title={\"<caret>x\"} />;"));
    }

    /**
     * Members sort by name in character order, so B comes before a, with quoted and shorthand
     * names included and a literal computed key sorted by its string; other computed keys go last.
     * Objects that are already sorted or have a single member give null. The caret sorts the
     * object it sits in, and a selection sorts the object it lies inside.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "let o = {c: 1, <caret>a: 2, b: 3};|let o = {a: 2, b: 3, c: 1};",
            "let o = {c: 1, <caret>['b']: 2, [k + 1]: 3, a};|let o = {a, ['b']: 2, c: 1, [k + 1]: 3};",
            "let o = {n() {}, <caret>B: 1, a: 2, 'm': 3};|let o = {B: 1, a: 2, 'm': 3, n() {}};",
            "let o = {a: 1, <caret>b: 2};|",
            "let o = {<caret>a: 1};|",
            "let o = {b: 1, <caret>a: {d: 1, c: 2}};|let o = {a: {d: 1, c: 2}, b: 1};",
            "let o = {b: 1, a: {<selection>d: 1, c: 2</selection>}};|let o = {b: 1, a: {c: 2, d: 1}};",
            "let o = {b: 1, a: {d: 1, c: 2}}; <selection>f()</selection>;|"})
    void sortsObjectMembers(String before, String after) {
        assertEquals(after, run(new JSSortPropertiesIntention(), "a.js", before));
    }

    @Test
    void sortsTypeMembers() {
        assertEquals("type T = {a: number; b: string};", run(new JSSortPropertiesIntention(), "a.ts", "type T = {b: string; <caret>a: number};"));
    }
}
