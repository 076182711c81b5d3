/*
 * Colors log text in TextViews. highlightText finds each non-overlapping occurrence of every
 * highlight and rule name and lays bold and color spans over a base color, with special handling
 * for the names "Exception" and "com.package.name". buildSpannable joins ColoredChar chunks into
 * one spannable, each chunk with its own color and optional bold, and the typewriter animation
 * redraws from it.
 */
package com.lanrorex.rrlogcat.free;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HighlightHelper {

    /**
     * Applies spans in layers. The whole text gets defaultColor first, then each highlight
     * name, then each rule name, each match in bold with its entry's color.
     */
    public static void highlightText(TextView view, int defaultColor, String content, List allNamedRules, List allNamedhighlights) {
        view.setText(content, TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable) view.getText();

/* the entire span gets defaultColor first */

        span.setSpan(new ForegroundColorSpan(defaultColor), 0, span.length(), 0);

        // Reused for every entry: it is cleared before each search and holds the start offsets of
        // that entry's matches.
        List indexes = new ArrayList(5);


        if (!allNamedhighlights.isEmpty()) {
            for(int r = 0; r < allNamedhighlights.size(); r++) {
                indexes.clear();
                int lastIndexOf = 0;
                // Each search resumes just past the previous match, so matches never overlap: the
                // name "aa" in "aaaa" gives offsets 0 and 2.
                while (lastIndexOf != -1) {
                    lastIndexOf = content.indexOf(((FilterEntry) allNamedhighlights.get(r)).name, lastIndexOf);
                    if (lastIndexOf != -1) {
                        indexes.add(lastIndexOf);
                        lastIndexOf += ((FilterEntry) allNamedhighlights.get(r)).name.length();
                    }
                }
                if(!indexes.isEmpty()) {
                    for (Integer idx : (List<Integer>) indexes) {
                        span.setSpan(new StyleSpan(Typeface.BOLD), idx, idx + ((FilterEntry) allNamedhighlights.get(r)).name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(((FilterEntry) allNamedhighlights.get(r)).color), idx, idx + ((FilterEntry) allNamedhighlights.get(r)).name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }


        // Rules are laid after highlights, so where both match the same text the rule's spans are
        // added last.
        for(int s = 0; s < allNamedRules.size(); s++) {
            indexes.clear();
            int ls = 0;
            while (ls != -1) {
                ls = content.indexOf(((FilterEntry) allNamedRules.get(s)).name, ls);
                if (ls != -1) {
                    indexes.add(ls);
                    ls += ((FilterEntry) allNamedRules.get(s)).name.length();
                }
            }

            if(!indexes.isEmpty()) {
                // For "Exception" the styled range reaches back to the start of the word, so a
                // whole qualified class name is styled; 9 is the length of "Exception".
                if (((FilterEntry) allNamedRules.get(s)).name.compareTo("Exception") == 0) {
                    int x = 0;
                    for (Integer idx : (List<Integer>) indexes) {
                        String sub = content.substring(x, idx);
                        // Only the text after the previous match end x is searched for a space.
                        // Example: in "at java.io.IOException here", idx is 13 and t is 2, so the
                        // span runs from 3 to 22 and covers "java.io.IOException"; x becomes 22.
                        int t = sub.lastIndexOf(' ');
                        if (t != -1) {
                            span.setSpan(new StyleSpan(Typeface.BOLD), t + 1 + x, idx + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new ForegroundColorSpan(((FilterEntry) allNamedRules.get(s)).color), t + 1 + x, idx + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            x = idx + 9;
                        } else {
                            // With no space since x, the range starts at x and gets color but no
                            // bold.
                            span.setSpan(new ForegroundColorSpan(((FilterEntry) allNamedRules.get(s)).color), x, idx + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            x = idx + 9;
                        }
                    }
                } else if (((FilterEntry) allNamedRules.get(s)).name.compareTo("com.package.name") != 0) {
                    for (Integer idx : (List<Integer>) indexes) {
                        span.setSpan(new StyleSpan(Typeface.BOLD), idx, idx + ((FilterEntry) allNamedRules.get(s)).name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(((FilterEntry) allNamedRules.get(s)).color), idx, idx + ((FilterEntry) allNamedRules.get(s)).name.length(), 0);
                    }
                }
            }
        }
    }

    static Spannable buildSpannable(ColoredChar[] chars, boolean spaceChars) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        // Set to 0 after the first chunk, so the separating space goes only between chunks.
        int insertedFirstString = 1;

        for(ColoredChar cc : chars) {
// append a space before the next chunk of text to avoid "glued" words
            if(spaceChars) {
                if(insertedFirstString == 1) {
                    strBuilder.append(cc.text);
                    insertedFirstString = 0;
                } else {
                    strBuilder.append(" ").append(cc.text);
                }
            } else {
                strBuilder.append(cc.text);
            }
            if(cc.bold) {
                // Spans start at the length minus the chunk's length, so the separator space stays
                // unstyled: chunks "a" and "bc" with spaceChars give "a bc" with spans 0-1 and
                // 2-4.
                strBuilder.setSpan(new StyleSpan(Typeface.BOLD), strBuilder.length()-cc.text.length(), strBuilder.length(), 0);
            }
            strBuilder.setSpan(new ForegroundColorSpan(cc.color), strBuilder.length()-cc.text.length(), strBuilder.length(), 0);
        }
        return strBuilder;
    }
}
