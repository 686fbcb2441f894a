/*
 * Walks a node tree and builds one CmdLine per node, holding an HTML rendering and a token list;
 * parents append their children's CmdLines, so the root's result is the whole command line. Each
 * visit starts in _enterNode, which adds the node's prefix, and ends in _exitNode. Missing values
 * are written as "(...?)" and bad numbers as "(...!)", which is how isOK finds them. Info nodes
 * only get an empty CmdLine. Children are visited by calling accept with null, which _enterNode
 * asserts.
 */
package guie;

import guie.node.BasicVisitor;
import guie.node.ChoiceNode;
import guie.node.IntegerNode;
import guie.node.LiteralNode;
import guie.node.Node;
import guie.node.NumberNode;
import guie.node.RealNode;
import guie.node.SequenceNode;
import guie.node.StringNode;

import java.util.ArrayList;
import java.util.List;

public class CmdLineValidatorVisitor extends BasicVisitor {

	public static class CmdLine {

		StringBuffer html = new StringBuffer();
		List tokens = new ArrayList();

		String openTag = "";
		String closeTag = "";

		/**
		 * The check searches only the body text, but that body includes every appended child's
		 * rendering, so a marker anywhere below makes the whole line fail.
		 */
		public boolean isOK() {
			// "?)" marks a missing value, "!)" an invalid or out-of-range one
			if (html.indexOf("?)") >= 0
					|| html.indexOf("!)") >= 0)
				return false;
			else return true;
		}

		public List getTokens() {
			return tokens;
		}

		public String getHtml() {

			return openTag + html.toString().trim() + closeTag;

		}

		public String toString() {
			String str = getHtml();
			str = str.replaceAll("<[^>]*>", "");
			str = str.replaceAll("\n", " ");
			return str;
		}

		/**
		 * Calling this with A,a and then B,b gives the open tags AB and the close tags ba, so tags
		 * stay properly nested.
		 */
		private void addTags(String openTag, String closeTag) {
			this.openTag = this.openTag + openTag;
			this.closeTag = closeTag + this.closeTag;
		}

		void underline() {
			addTags(tags.get("U"), tags.get("u"));
		}

		void highlight() {
			addTags(tags.get("H"), tags.get("h"));
		}

		void append(CmdLine cl) {
			html.append(cl.getHtml() + " ");
			tokens.addAll(cl.tokens);
		}

		void appendToken(String str) {
			html.append(str + " ");
			tokens.add(str);
		}

		/**
		 * Highlighting wraps this whole CmdLine, not just the marker token.
		 */
		void appendMissing(String str) {
			highlight();
			appendToken("(" + str + "?)");
		}

		/**
		 * Sequence and choice visits compare this length before and after their children to tell
		 * whether anything was added.
		 */
		int length() {
			return html.toString().trim().length();
		}
	}

	/**
	 * The tag table is static, so every visitor instance and every CmdLine reads the same one.
	 */
	static Tags tags = new Tags();

	private static CmdLine _enterNode(Node n, Object o) {
		assert o==null;

		CmdLine cl = new CmdLine();

		if (!n.isInfo()) {
			String prefix = n.getPrefix();
			if (prefix.length() > 0) {
				// Only a prefix that starts with "-" is underlined; a plain prefix is added as a
				// token without tags.
				if (prefix.startsWith("-")) cl.underline();
				cl.appendToken(prefix);
			}
		}

		return cl;

	}

	private static CmdLine _exitNode(Node n, CmdLine cl) {
		return cl;
	}

	protected String _checkNumber(IntegerNode n, String val) {

		// A non-numeric value throws NumberFormatException here, and visitNumber turns it into
		// "(Invalid!)". A valid value is re-rendered, so "007" within 0..10 becomes "7".
		int value = Integer.parseInt(val);
		int max = n.getMaxValue().intValue();
		int min = n.getMinValue().intValue();

		if (min <= value && value <= max) {
			return String.valueOf(value);
		} else {
			return "(out of range!)";
		}

	}

	protected String _checkNumber(RealNode n, String val) {

		double value = Double.parseDouble(val);
		double max = n.getMaxValue().doubleValue();
		double min = n.getMinValue().doubleValue();

		if (min <= value && value <= max) {
			return String.valueOf(value);
		} else {
			return "(out of range!)";
		}

	}

	protected Object visitNode(Node n, Object o) {

		CmdLine cl = _enterNode(n, o);

		// A selected non-info node of any type without its own visit method is always reported as
		// missing.
		if (!n.isInfo() && n.getSelected()) {
			cl.appendMissing("NODE-id=" + n.getId());
		}

		return _exitNode(n, cl);

	}

	public Object visitSequence(SequenceNode n, Object o) {

		CmdLine cl = _enterNode(n, o);

		if (!n.isInfo()) {

			int length = cl.length();

			Node[] children = n.getChildren();

			for (int i = 0; i < children.length; i++) {
				Node child = children[i];
				cl.append((CmdLine) child.accept(this, null));
			}

			// A child that adds a marker also adds length, so a required sequence gets its own
			// marker only when every child added nothing.
			if (length == cl.length() && n.getRequired()) {
				cl.appendMissing(n.getName());
			}

		}

		return _exitNode(n, cl);

	}

	public Object visitChoice(ChoiceNode n, Object o) {

		CmdLine cl = _enterNode(n, o);

		if (!n.isInfo()) {

			int length = cl.length();

			Node[] children = n.getChildren();

			for (int i = 0; i < children.length; i++) {
				Node child = children[i];
				if (n.getSelected(child.getId())) {
					cl.append((CmdLine) child.accept(this, null));
				}
			}

			if (length == cl.length()) {
				// A selection count of "*" allows choosing nothing, so no marker is added.
				if (!n.getNumSel().equals("*"))
					cl.appendMissing(n.getName());
			}

		}

		return _exitNode(n, cl);

	}

	public Object visitLiteral(LiteralNode n, Object o) {

		CmdLine cl = _enterNode(n, o);

		return _exitNode(n, cl);

	}

	public Object visitString(StringNode n, Object o) {

		CmdLine cl = _enterNode(n, o);

		if (!n.isInfo()) {

			String value = n.getValue().trim();

			if (value.length() == 0) {

				cl.appendMissing(n.getGuiProperty("label.text"));

			} else {

				String smulti = n.getGuiProperty("multi", "no");
				boolean bmulti = "yes".equals(smulti) || "true".equals(smulti);

				if (bmulti) {
					String separator = n.getGuiProperty("separator");
					assert separator != null;
					// The separator is used as a regular expression, and runs of it collapse: with
					// "," the value "a,,b" gives "a" and "b", while ",a" gives "" and "a".
					String[] values = value.split("(" + separator + ")+");

					for (int i = 0; i < values.length; i++) {
						cl.appendToken(values[i]);
					}

				} else {

					cl.appendToken(value);

				}

			}

		}

		return _exitNode(n, cl);

	}

	public Object visitNumber(NumberNode n, Object o) {

		CmdLine cl = _enterNode(n, o);

		if (!n.isInfo()) {

			try {

				String val = n.getValue().trim();

				if (val.length() == 0) {

					String label = n.getGuiProperty("label.text");
					cl.appendMissing(label);

				} else if (n instanceof IntegerNode) {

					cl.appendToken(_checkNumber((IntegerNode)n, val));

				} else if (n instanceof RealNode) {

					cl.appendToken(_checkNumber((RealNode)n, val));

				} else assert false;

			} catch (NumberFormatException ex) {

				cl.appendToken("(Invalid!)");

			}

		}

		return _exitNode(n, cl);

	}

}
