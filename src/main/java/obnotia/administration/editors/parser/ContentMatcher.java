package obnotia.administration.editors.parser;

import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.Element;

/**
 * One state of the content of an open tag: the model still to be matched, followed by the state
 * that comes after it. A state with no model has reached the end of the content. States are not
 * changed; advance returns the state that follows an element.
 */
final class ContentMatcher {

	ContentModel model;

	ContentMatcher next;

	ContentMatcher(ContentModel model) {
		this(model, null);
	}

	ContentMatcher(ContentModel model, ContentMatcher next) {
		this.model = model;
		this.next = next;
	}

	/**
	 * Returns the element the current model expects first, or null.
	 */
	public Element firstElement() {
		return (model == null) ? null : model.first();
	}

	/**
	 * Returns the model still to be matched, or null at the end of the content.
	 */
	public ContentModel getModel() {
		return model;
	}

	/**
	 * Returns the state after the element, or null when the element is not allowed here.
	 */
	public ContentMatcher advance(Element elem) {
		if (model == null) {
			return null;
		}
		// If the model may match nothing and rejects the element, the following state gets a
		// chance at it.
		ContentMatcher m = advance(model, next, elem);
		if (m == null && next != null && model.empty()) {
			m = next.advance(elem);
		}
		return m;
	}

	/**
	 * Returns true when the content may end in this state.
	 */
	public boolean isTerminal() {
		// The content may end only if every model still waiting may match nothing.
		return (model == null) || (model.empty() && (next == null || next.isTerminal()));
	}

	private static ContentMatcher advance(ContentModel m, ContentMatcher rest, Element elem) {
		switch (m.type) {
		// A single element: on a match, what follows is the rest, or an end state with no model.
		case 0:
			if (m.content != elem) {
				return null;
			}
			return (rest != null) ? rest : new ContentMatcher(null);
		case ',': {
			ContentModel item = (ContentModel) m.content;
			// An empty sequence passes the element on to the rest.
			if (item == null) {
				return (rest != null) ? rest.advance(elem) : null;
			}
			// The items after the first become their own sequence ahead of the rest. For example,
			// (a,b,c) matching a leaves (b,c) followed by the rest.
			ContentMatcher after = (item.next != null)
				? new ContentMatcher(new ContentModel(',', item.next), rest) : rest;
			ContentMatcher r = advance(item, after, elem);
			// A first item that may be empty is skipped when it rejects the element.
			if (r == null && item.empty() && after != null) {
				r = after.advance(elem);
			}
			return r;
		}
		case '|':
			// The first alternative that accepts wins; later alternatives are not tried
			// afterwards.
			for (ContentModel item = (ContentModel) m.content; item != null; item = item.next) {
				ContentMatcher r = advance(item, rest, elem);
				if (r != null) {
					return r;
				}
			}
			return null;
		case '&':
			// Any item may come first; the others stay behind as a new '&' group.
			for (ContentModel item = (ContentModel) m.content; item != null; item = item.next) {
				ContentModel others = null;
				for (ContentModel o = (ContentModel) m.content; o != null; o = o.next) {
					if (o != item) {
						others = new ContentModel(o.type, o.content, others);
					}
				}
				ContentMatcher after = (others != null)
					? new ContentMatcher(new ContentModel('&', others), rest) : rest;
				ContentMatcher r = advance(item, after, elem);
				if (r != null) {
					return r;
				}
			}
			return null;
		case '?':
			// Skipping the optional part is handled where the callers check empty().
			return advance((ContentModel) m.content, rest, elem);
		case '*':
			// After one match, the same '*' model is queued again for further repeats.
			return advance((ContentModel) m.content, new ContentMatcher(m, rest), elem);
		case '+':
			// One match is required, then any number follow as a '*'.
			return advance((ContentModel) m.content,
				new ContentMatcher(new ContentModel('*', (ContentModel) m.content), rest), elem);
		default:
			return null;
		}
	}
}
