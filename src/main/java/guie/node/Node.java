package guie.node;

import guie.GuieDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import nanoxml.XMLElement;

/**
 * A command line node. Commands are organized as a (contextual) tree.
 * 
 */
public abstract class Node implements IVisitable {

    /**
     * This GUIE node definition share a common GUIE definition
     */
    private static GuieDef guieDef;

    /**
     * Set the GUIE definition (must be done before creating the nodes)
     */
    public static void setGuieDef(GuieDef gd) {
        guieDef = gd;
    }
    
    /**
     * Id generator.
     */
    private static int next_id = 1;

    /**
     * Tag of this node: <sequence>, <choice>, <string>, etc
     */
    final String tag;

    /**
     * ALl Node must have an ID (that can be specified).
     */
    protected String id;

    /**
     * prefix (command or option line prefix) 
     */
    protected String prefix;
    protected String name;


    /**
     * Properties specifically for the GUI
     */
    protected Properties guiProps;

    /***************************************/
    /** Organization of the command tree   */
    /***************************************/

    protected Node  parent;
    protected Node[] children;

    /**
     * "true" or "yes" marks an informational node (inherited from parent)
     */
    protected String info;

    protected boolean selected;

    public static Node createTree(XMLElement xe, Node parent) {

        String type = xe.getTagName();
        Node node = null;

        if (type.equals("sequence")) {
            node = new SequenceNode(xe, parent);
        } else if (type.equals("choice")) {
            node = new ChoiceNode(xe, parent);

        } else if (type.equals("multi")) {
            node = new MultiNode(xe, parent);

        } else if (type.equals("string")) {
            node = new StringNode(xe, parent);
            String smulti = node.getGuiProperty("multi", "no");
            boolean multi = ("yes".equals(smulti) || "true".equals(smulti));
            if (multi) {
                node._setGuiPropertyIfNull("separator", " ");
            }

        } else if (type.equals("literal")) {
            node = new LiteralNode(xe, parent);
        } else if (type.equals("file")) {
            node = new FileNode(xe, parent);
            String smulti = node.getGuiProperty("multi", "no");
            boolean multi = ("yes".equals(smulti) || "true".equals(smulti));
            if (multi) {
                node._setGuiPropertyIfNull("separator", "\n");
            }

        } else if (type.equals("integer")) {
            node = new IntegerNode(xe, parent);
        } else if (type.equals("real")) {
            node = new RealNode(xe, parent);
        } else {
            throw new RuntimeException("createTree: type= " + type + "  not recognized!");
        }

        return node;
    }


    protected Node(XMLElement xe, Node parent) {
        this.parent = parent;

        tag     = xe.getTagName();

        name    = xe.getProperty("name", "");
        prefix  = xe.getProperty("prefix", "");
        info    = xe.getProperty("info", "");
        id      = xe.getProperty("id", xe.getProperty("prefix", name));
        if (id.length() == 0) {
            id = "$" + (next_id++);
        }

        // Set *inherited* default properties
        guiProps = new Properties(guieDef.getGlobalGuiProperties());
        if (null == guiProps.getProperty("label.text")) {
            guiProps.setProperty("label.text", getName());
        }
        if (null == guiProps.getProperty("tip.text")) {
            guiProps.setProperty("tip.text",   getName());
        }

        // Child node process
        Vector v = xe.getChildren();
        int childs= v.size();
        List arglist= new ArrayList();
        for (int i = 0; i < childs; i++)
        {
            XMLElement s = (XMLElement)v.elementAt(i);
            String tag = s.getTagName();

            if ("gui".equals(tag)) {
                //
                // Local overriding properties
                //
                guieDef.addProperties("", s, guiProps);

            } else {
                //
                // Not a "gui" tag, so it must a child node
                //
                arglist.add(createTree(s, this));
            }
        }
        children= (Node[])arglist.toArray(new Node[arglist.size()]);
    }

    /*******************************************************/
    /** Methods used by subclasses.                        */
    /*******************************************************/

    public String getTag  () { return tag; }  // Always available

    public String getId   () { return id;  }  // Always available
    public String getPrefix(){ return prefix; }  // May be ""
    public String getName() { return name; }  // May be ""

    public boolean isInfo() {
        return info.equals("true") || info.equals("yes") || (parent != null && parent.isInfo());
    }

    public boolean getSelected() { return selected; }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Sets command line node properties.
     */
    public void setGuiProperties(Properties props) {
        this.guiProps = props;
    }

    /**
     * Returns scope-based (GUI) properties of node.
     */
    public Properties getGuiProperties() { return guiProps; }

    /**
     * Returns scope-based (GUI) property for this command line node, with
     * null default.
     * 
     * @param key the key string (e.g. "button")
     * @return the value string ( e.g. "yes", or "no", or "on", "off", etc).
     */
    public String getGuiProperty(String key) {
        return getGuiProperty(key, null);
    }

    /**
     * Returns scope-based (GUI) property for this command line node 
     * @param key the key string (e.g. "button")
     * @param default_value the default value
     * @return the value string ( e.g. "yes", or "no", or "on", "off", etc).
     */
    public String getGuiProperty(
        String key,
        String default_value)
    {
        // See if the key is present "as is"
        String p = guiProps.getProperty(key);

        // Otherwise try the type-specific form "{tag}.{key}"
        if (p == null && !key.startsWith(tag + ".")) {
            p = guiProps.getProperty(tag + "." + key);
        }
        if (p == null) p = default_value;
        return p;
    }


    /**
     * Preset a gui property if its value is null (mostly for multi-type classes)
     */
    private void _setGuiPropertyIfNull(
    String key, String value)
    {
        // See if the key is present "as is"
        String p = guiProps.getProperty(key);
        if (p == null) guiProps.setProperty(key, value);
    }





    public Node getParent() { return parent; }



    /*******************************************************/
    /** Debuggging                                         */
    /*******************************************************/


    public String toString() {
        return
            tag +": "
        + "prefix='" + prefix +"'"
        + " id='" + id +"'"
        + " name='" + name +"'"
        ;
    }
}
