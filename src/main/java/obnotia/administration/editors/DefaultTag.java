package obnotia.administration.editors;

import javax.swing.text.html.HTML;

/**
 * The two character tags of a raised run: plainTag marks the base text, hiddenTag the run the
 * line layout raises above it. The reader reads both as character runs.
 */
class DefaultTag {
    // their names are hidden literals of the first commit, so they stay empty here
    static HTML.Tag plainTag = new HTML.UnknownTag("");
    /**
     * Two separate instances; a comparison with == tells them apart.
     */
    static HTML.Tag hiddenTag = new HTML.UnknownTag("");
}
