package obnotia.administration.editors;

import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML editor kit bound to an HtmlPageDialog; it uses the editor's own parser.
 */
class DialogEditorKit
    extends HTMLEditorKit {
  private final HtmlPageDialog owner;

  DialogEditorKit(HtmlPageDialog owner) {
    this.owner = owner;
  }

  protected Parser getParser() {
    return new obnotia.administration.editors.parser.DtdParserDelegator();
  }
}
