package guie;

import guie.node.BasicVisitor;
import guie.node.DumpVisitor;
import guie.node.IVisitor;
import guie.node.Node;
import guie.node.StringNode;
import guie.util.Util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import nanoxml.XMLElement;

/**
 * XML interpretor of an GUIE definition (guie.xml file).
 * 
 */
public class GuieDef {

    // The root-level node for the command-line tree
    private Node cmdLineNode;

    // Mapping between a node ID and the node.
    private Map nodeMap; // of Id, Node


    // Properties of <gui> node
    private Properties globalGuiProps;


    public GuieDef(XMLElement guie_xe) throws Exception {

        //
        // First pass: parse top level and locate <cldef>, <gui>
        //
        if (!"guie".equals(guie_xe.getTagName())) {
            throw new Exception("expecting guie root tag");
        }

        XMLElement cldef_xe = null;
        XMLElement globalGui_xe = null;
        // Collect <cldef> attributes, and other information
        Vector guie_v = guie_xe.getChildren();
        for (int i = 0; i < guie_v.size(); i++) {
            XMLElement xe = (XMLElement)guie_v.elementAt(i);
            String tag = xe.getTagName();
            if ("gui".equals(tag)) {
                if (globalGui_xe != null) throw new Exception("<gui> repeated");
                globalGui_xe = xe;
            } else if ("cldef".equals(tag)) {
                if (cldef_xe != null) throw new Exception("<cldef> repeated");
                cldef_xe = xe;
            } else {
                throw new Exception("<" + tag + "> unrecognized tag");
            }
        }

        if (cldef_xe == null) {
            throw new Exception("Expecting <cldef>");
        }

        //
        // Interpret global guie properties
        //
        globalGuiProps = new Properties(); // Could be empty
        _addDefaultNodeGuiProps();
        if (globalGui_xe != null) {
            addProperties("", globalGui_xe, globalGuiProps);
        }

        //
        // Interpret and construct command tree
        // 
        Vector cldef_v = cldef_xe.getChildren();
        if (cldef_v.size() != 1) {
            throw new Exception("one child in cldef expected");
        }
        XMLElement cmdline_xe = (XMLElement)cldef_v.elementAt(0);
        Node.setGuieDef(this);
        cmdLineNode = Node.createTree(cmdline_xe, null);

        // 
        // Create map of ID --> Node
        //
        _createNodeMap();
    }

    public Node getCmdLineDef() {
        return cmdLineNode;
    }

    public Properties getGlobalGuiProperties() {
        return globalGuiProps;
    }

    /**
     * Add properties from an XML element (representing a gui property list)
     * to a java.utils.Properties list.
     *
     * prefix -- a string to prefix the property names with.
     *  e.g. "foo.bar."
     */
    public void addProperties(
        String prefix, // add to the strings
        XMLElement xe,
        Properties props)
    {
        Enumeration names = xe.enumeratePropertyNames();
        while (names.hasMoreElements()) {
            String name  = ((String)names.nextElement()).toLowerCase();
            String propname = prefix+name;
            String value = xe.getProperty(name);
            //
            // Special values starting with "@"
            //
            if (value.startsWith("@")) {
                if ("@".equals(value)) {
                    value = _collect(xe);
                } else if ("@aboutGuiE".equals(value)) {
                    value = Guie.info.getAboutGuiE();
                }
            } else {
                // Replace any `command` in the value by its output
                try {
                    value = replaceSystemCommands(value);
                } catch(Exception ex) {
                    Guie.debug(1, "Warning: " + ex.getMessage());
                }

            }
            props.setProperty(propname, value);
        }
        // Descend into GUI properties, typically for defaults
        Vector v = xe.getChildren();
        for (int i = 0; i < v.size(); i++) {
            XMLElement child_xe = (XMLElement)v.elementAt(i);
            String type = child_xe.getTagName();
            addProperties(prefix + type+".", child_xe, props);
        }
    }


    /**
     * Collect the xe element as a XML-string, which
     * includes replacing <system> commands by its output.
     *
     */
    private String _collect(XMLElement xe) {

        StringBuffer sb = new StringBuffer();
        // First, account for all the children nodes
        Vector v = xe.getChildren();
        for (int i = 0; i < v.size(); i++) {
            XMLElement s = (XMLElement)v.elementAt(i);
            String tagname = s.getTagName();

            if ("system".equals(tagname)) {
                String systemCommand = s.getContents();
                try {
                    systemCommand = _replaceVars(systemCommand);
                } catch(Exception ex) {
                    Guie.debug(1, "Warning: " + ex.getMessage());
                }
                try {
                    systemCommand = runSystem(systemCommand);
                } catch(Exception ex) {
                    Guie.debug(1, "Warning: " + ex.getMessage());
                }
                if ("true".equals(s.getProperty("escape"))) {
                    systemCommand = systemCommand.replaceAll("<",  "&lt;");
                    systemCommand = systemCommand.replaceAll(">",  "&gt;");
                }
                sb.append(systemCommand);

            } else {
                sb.append("<"+tagname+">" + "\n");
                sb.append(_collect(s) + "\n");
                sb.append("</"+tagname+">" + "\n");
            }
        }

        // And finally the underlying contents
        String contents = xe.getContents();
        if (contents != null) {
            sb.append(contents+ "\n");
        }


        return sb.toString();
    }


    /**
     * Run a system command and return its output as a string.
     *
     * @param cmd The command to run.
     * @return The output of the command.
     */
    static String runSystem(String cmd) throws Exception {

        Guie.debug(1, "Running system command: [" + cmd + "]");
        try {
            return Util.runSystem(cmd);
        } catch(Throwable ex) {
            // Cannot execute. Perhaps due to restricted environment
            return cmd + "\n\n"
            + "*** Cannot complete execution of the above system\n"
            + "*** command -- perhaps due to a restricted environment.";
        }
    }



    // Replaces each `...` segment by the output of the command it contains; the output itself is
    // not scanned again
    String replaceSystemCommands(String str) throws Exception {

        int start = 0;
        while (true) {
            int from_index = str.indexOf("`", start);
            if (from_index < 0) break;

            String prefix = str.substring(0, from_index);
            String segment, sufix = "";
            int to_index = str.indexOf("`", from_index + 1);
            if (to_index < 0) {
                segment = str.substring(from_index+1);
            } else {
                segment = str.substring(from_index+1, to_index);
                sufix   = str.substring(to_index+1);
            }
            Guie.debug(1, "prefix =[" + prefix  + "]");
            Guie.debug(1, "segment=[" + segment + "]");
            Guie.debug(1, "sufix  =[" + sufix   + "]");

            segment = _replaceVars(segment);
            Guie.debug(1, "segment replaced  =[" + segment + "]");

            segment = runSystem(segment);
            str = prefix + segment + sufix;
            start = prefix.length() + segment.length();
        }
        return str;
    }

    // Replaces each ${id} token by the value of the string node with that id
    String _replaceVars(String str) throws Exception {

        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(str);
        while (st.hasMoreTokens()) {
            String tok = st.nextToken();
            if ( ! tok.startsWith("${") ) {
                sb.append(tok + " ");
            } else {
                String id = tok.substring(2, tok.length()-1);
                Node node = findNode(id);
                if ( ! (node instanceof StringNode) ) {
                    throw new Exception("No string of id='" + id + "'");
                }
                StringNode stringNode = (StringNode)node;
                String value = stringNode.getValue();
                if (value == null || value.trim().length() == 0) {
                    throw new Exception("No value assigned to string of name='" + node.getName() + "'");
                }
                sb.append(value + " ");
            }
        }

        return sb.toString();
    }



    // Add the default properties at the global level
    private void _addDefaultNodeGuiProps() {
        globalGuiProps.setProperty("panel.axis",      "vertical");
        globalGuiProps.setProperty("panel.border",    "");
        globalGuiProps.setProperty("real.width",      "3");       // characters or nadda
        globalGuiProps.setProperty("integer.width",   "3");
        globalGuiProps.setProperty("string.width",    "12");
        globalGuiProps.setProperty("file.width",      "20"); // chars
        globalGuiProps.setProperty("file.description","All files");
        globalGuiProps.setProperty("file.selmode",    "files-only"); 
        globalGuiProps.setProperty("file.multi",      "no"); 
        globalGuiProps.setProperty("file.ext",        ""); 
    }



    // Used internally to populate the nodeMap
    private void _createNodeMap() {
        nodeMap = new HashMap();
        IVisitor v = new BasicVisitor() {
            // Register every visited node by its id
            protected Object visitNode(Node n, Object o) {
                nodeMap.put(n.getId(), n);
                return o;
            }
        };
        cmdLineNode.accept(v, null);
    }

    public Node findNode(String id) {
        return (Node)nodeMap.get(id);
    }

    /**
     * Only for testing...
     */
    public static void main(String[] args) throws Exception {
        // Parse input guie.xml file.
        String guie_filename = args[0];

        XMLElement xe = new XMLElement(); // create empty element
        BufferedReader br = new BufferedReader(
                  new InputStreamReader(
                  new FileInputStream(guie_filename)));
        xe.parseFromReader(br);
        br.close();

        // Populate guie definition structure
        GuieDef guieDef = new GuieDef(xe);

        // Dump the command line definition
        IVisitor v = new DumpVisitor();
        guieDef.getCmdLineDef().accept(v, null);
        System.out.println(v.toString());

        // Dump GUI properties
        Properties globalGuiProps = guieDef.getGlobalGuiProperties();
        System.out.println("Global GUI properties:");
        globalGuiProps.list(System.out);
        System.out.println();

    }

}
