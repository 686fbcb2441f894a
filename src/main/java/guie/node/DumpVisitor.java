/*
 * Builds an indented text dump of a command tree by overriding visitNode and visitList. Each
 * visited node appends a newline and its toString at the current indent to sb, and lists indent
 * their children by two spaces. Call accept on the root with this visitor, then read the dump from
 * toString.
 */
package guie.node;

/**
 * XML dumppper of a command-line in guie.xml format.
 * 
 */
public class DumpVisitor extends BasicVisitor {

    String indent = "";
    StringBuffer sb = new StringBuffer();

    protected void appendAttr(
            String attr, // e.g. "name"
            String value)
    {
        sb.append(attr + "=\"" + value + "\" ");
    }

    private void indent() { indent += "  "; }
    /**
     * Drops exactly the two spaces added by one indent(), so each call must follow a matching
     * indent().
     */
    private void unindent() { indent = indent.substring(2); }

    public String toString() { return sb.toString(); }


    protected Object visitNode(Node n, Object o) {

        sb.append("\n");
        sb.append(indent + n);
        return null;
    }

    protected Object visitList(ListNode n, Object o) {
        sb.append("\n");
        sb.append(indent + n);
        indent();
        String str = (String)visitNodes(n.getChildren(), o);
        unindent();
        return str;
    }

    protected Object visitNodes(
        Node[] args,
        Object o)
    {
        // This local buffer shadows the field and only joins the children's return values, which
        // visitNode always leaves null, so the dump itself still goes to the field.
        StringBuffer sb = new StringBuffer();

        for (int i= 0; i<args.length; i++) {
            if (sb.length() > 0) sb.append(" ");
            String str = (String)args[i].accept(this, o);
            if (str != null) sb.append(str.trim());
        }
        return sb.toString().trim();
    }
}
