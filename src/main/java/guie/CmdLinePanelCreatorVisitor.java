/*
 * Builds a Swing component tree that mirrors a tree of guie nodes by visiting each node and
 * returning a freshly made container for the caller to add. Choice and sequence nodes become
 * panels or tabbed panes, string nodes become text fields or areas, and literals become labelled
 * panels. User input flows back into the nodes: selection widgets call setSelected, and
 * DocListener copies edited text into node values. Each such change is reported through
 * dispatchListeners to the single registered ChangeListener. jtcMap, filled as DocListeners are
 * created, lets a node's optional "select" button find that node's text component by id; a "view"
 * button opens a read-only text dialog instead.
 */
package guie;

import guie.node.BasicVisitor;
import guie.node.ChoiceNode;
import guie.node.FileNode;
import guie.node.ListNode;
import guie.node.LiteralNode;
import guie.node.Node;
import guie.node.SequenceNode;
import guie.node.StringNode;
import guie.util.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
   Generates a GUI, implemented as a Java Swing JPanel, representing the (customized) command line.
 (guie Node visitor class).
 */
public class CmdLinePanelCreatorVisitor extends BasicVisitor {

    /**
     * Used only to expand system commands in the contents of view dialogs and select lists.
     */
    protected GuieDef guieDef;
    /**
     * Parent window for message dialogs and the select dialog, and the fallback anchor for dialog
     * placement.
     */
    protected JFrame jframe;
    /**
     * Only one listener is held; dispatchListeners notifies it of every widget change.
     */
    protected ChangeListener listener;

    /**
     * Maps a string node id to its text component. DocListener's constructor fills it and
     * _actionSelect reads it; a second node with the same id replaces the earlier entry.
     */
    private Map jtcMap = new HashMap();

    //=============================================================================================
    // public  CmdLinePanelCreatorVisitor(GuieDef guieDef, JFrame jframe)
    //=============================================================================================
    public CmdLinePanelCreatorVisitor(GuieDef guieDef, JFrame jframe) {
        this.guieDef = guieDef;
        this.jframe = jframe;
        jtcMap.clear();
    }

    //=============================================================================================
    // public  void addChangeListener(ChangeListener listener)
    //=============================================================================================
    public void addChangeListener(ChangeListener listener) {
        // Replaces any previously set listener rather than adding to it.
        this.listener = listener;
    }

    //=============================================================================================
    // public  void dispatchListeners(Object source)
    //=============================================================================================
    public void dispatchListeners(Object source) {
        // The source is passed through so the listener can tell which widget changed; with no
        // listener set the event is simply dropped.
        ChangeEvent e = new ChangeEvent(source);
        if(listener != null) listener.stateChanged(e);
    }

    //=============================================================================================
    // protected  Object visitNode(Node n, Object o)
    //=============================================================================================
    protected Object visitNode(Node n, Object o) {
        // Fallback for node types without a specific visit method: it prints a message and returns
        // the argument unchanged, so no component is produced.
        System.out.println("!!!!!! visitNode called: n=" + n);
        return o;
    }

    //=============================================================================================
    // visitChoice(ChoiceNode choice, Object parent)
    //=============================================================================================
    public Object visitChoice(final ChoiceNode choice, Object parent) {
        // numsel "1" means exactly one child is chosen, shown as a combo box, tabs or radio
        // buttons; "*", "+" and "?" give one independent checkbox per child; any other value
        // throws.
        Guie.debug(1, "visitChoice: " + choice);
        final Container container = _getListNodeContainer(choice, parent);
        final Node children[] = choice.getChildren();
        String numsel = choice.getNumSel();
        List preselect = choice.getPreSelect();
        // If several children are preselected, the last one in child order wins; it stays -1 when
        // none is.
        int selected_index = -1;
        for(int i=0; i < children.length; i++) {
            final Node node = children[i];
            // Marks each preselected child on the choice itself, before any widget exists.
            if(preselect.contains(node.getId())) {
                choice.setSelected(node.getId(), true);
                selected_index = i;
            }
        }
        if("1".equals(numsel)) {
            // With exactly one selection required, an empty preselect list falls back to the first
            // child. Example: children a, b, c with preselect ["c"] gives index 2; with preselect
            // [] it gives 0.
            if(selected_index < 0) selected_index = 0;
            // Guards the array access for a choice with no children.
            if(children.length > 0) {
                choice.setSelected(children[selected_index].getId(), true);
            }
            // The cast to LiteralNode below relies on getAllLiterals; each literal contributes
            // only its prefix text as a combo item.
            if(choice.getAllLiterals()) {
                JPanel jpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                jpanel.add(new JLabel(choice.getGuiProperty("label.text")));
                DefaultComboBoxModel model = new DefaultComboBoxModel();
                for(int i=0; i < children.length; i++) {
                    final LiteralNode literal = (LiteralNode)children[i];
                    // Combo item i stands for children[i], which is how the listener maps the
                    // selected index back to a child.
                    model.addElement(literal.getPrefix());
                }
                final JComboBox combo = new JComboBox(model);
                combo.setSelectedIndex(selected_index);
                _setTip(combo, choice);
                combo.setAlignmentX(Component.LEFT_ALIGNMENT);
                jpanel.add(new JScrollPane(combo));
                combo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        int i = combo.getSelectedIndex();
                        // Marks only the newly chosen child; unlike the tab and radio branches,
                        // the other children are not set false here.
                        choice.setSelected(children[i].getId(), true);
                        dispatchListeners(e.getSource());
                    }});
                container.add(jpanel);
            }
            else if(container instanceof JTabbedPane) {
                // Tabbed layout: each child's component becomes one tab, and the visible tab is
                // the chosen child.
                final JTabbedPane tabbed = (JTabbedPane)container;
                for(int i=0; i < children.length; i++) {
                    Node node = children[i];
                    node.setSelected(i==selected_index); // the preselected tab is active initially
                    // Children are visited with a null parent and build their own container, which
                    // is then wrapped in a left-flow panel.
                    Container ch_container = (Container)node.accept(this, null);
                    JPanel jpanel = new JPanel();
                    _setLayout(jpanel, "left");
                    jpanel.add(ch_container);
                    _setTip(jpanel, node);
                    tabbed.addTab(node.getName(), jpanel);
                    // Tabs are added in child order to a fresh pane, so tab index i matches child
                    // index i.
                    tabbed.setToolTipTextAt(i, node.getGuiProperty("tip.text"));
                }
                // The listener is attached after the tabs exist, so the tab selection changes made
                // while building fire no dispatch.
                tabbed.setSelectedIndex(selected_index);
                tabbed.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        // Shadows the outer selected_index; it reads the tab the user just
                        // switched to.
                        int selected_index = tabbed.getSelectedIndex();
                        Node[] children = choice.getChildren();
                        for(int i=0; i < children.length; i++) {
                            Node node = children[i];
                            // Both the choice's selection record and each child's own flag are
                            // updated so the two stay in step.
                            choice.setSelected(node.getId(), i==selected_index);
                            node.setSelected(i==selected_index);
                        }
                        dispatchListeners(e.getSource());
                    }});
            }
            else {
                // The ButtonGroup keeps only one radio button on in the UI; the node state is kept
                // in step by the listener below.
                ButtonGroup bgroup = new ButtonGroup();
                for(int i=0; i < children.length; i++) {
                    Node node = children[i];
                    JPanel jpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                    final JRadioButton rb = new JRadioButton();
                    // The action command carries the child id, so the shared listener logic can
                    // tell which child this button stands for.
                    rb.setActionCommand(node.getId());
                    node.setSelected(i==selected_index);
                    choice.setSelected(node.getId(), i==selected_index);
                    rb.setSelected(i==selected_index);
                    bgroup.add(rb);
                    jpanel.add(rb);
                    Container ch_container = (Container)node.accept(this, null);
                    jpanel.add(ch_container);
                    container.add(jpanel);
                    // On click, every child is re-scanned and only the one whose id equals this
                    // button's command is selected, on both the node and the choice.
                    rb.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            Node[] children = choice.getChildren();
                            for(int i=0; i < children.length; i++) {
                                Node node = children[i];
                                String child_id = node.getId();
                                boolean select = child_id.equals(rb.getActionCommand());
                                node.setSelected(select);
                                choice.setSelected(child_id, select);
                            }
                            dispatchListeners(e.getSource());
                        }});
                }
            }
        }
        else if("*".equals(numsel) || "+".equals(numsel) || "?".equals(numsel)) {
            // Each child gets its own checkbox, so any number of children can be on at once.
            for(int i=0; i < children.length; i++) {
                final Node node = children[i];
                JPanel jpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                final JCheckBox cb = new JCheckBox("");
                // The checkbox has no text; the child's prefix appears as its tooltip.
                cb.setToolTipText(node.getPrefix());
                final String child_id = node.getId();
                // The choice was already marked for preselected children in the first loop; this
                // sets the child flag and ticks the box.
                if(preselect.contains(child_id)) {
                    node.setSelected(true);
                    cb.setSelected(true);
                }
                jpanel.add(cb);
                Container ch_container = (Container)node.accept(this, null);
                jpanel.add(ch_container);
                container.add(jpanel);
                cb.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Guie.debug(1, "n.setSelected(" + child_id + "," + cb.isSelected());
                        // Sets this child on the choice to match the checkbox state.
                        choice.setSelected(child_id, cb.isSelected());
                        dispatchListeners(e.getSource());
                    }});
            }
        }
        else {
            // Any numsel other than "1", "*", "+" or "?" is rejected here.
            throw new RuntimeException("Internal error: numsel=" + numsel);
        }
        _setBorder(container, choice);
        // The optional button is added after all children, so it appears last in the container.
        _setButtons(container, choice);
        return container;
    }

    //=============================================================================================
    // public  Object visitSequence(SequenceNode sequence, Object parent)
    //=============================================================================================
    public Object visitSequence(final SequenceNode sequence, Object parent) {
        // All children of a sequence are shown; when tabbed, only the visible tab's child counts
        // as selected.
        Guie.debug(1, "visitSequence: " + sequence);
        Container container = _getListNodeContainer(sequence, parent);
        Node children[] = sequence.getChildren();
        if(container instanceof JTabbedPane) {
            final JTabbedPane tabbed = (JTabbedPane)container;
            for(int i=0; i < children.length; i++) {
                Node node = children[i];
                // Only the first child starts selected, matching the initially visible tab.
                node.setSelected(i==0); // first tab active initially !
                Container ch_container = (Container)node.accept(this, null);
                JPanel jpanel = new JPanel();
                _setLayout(jpanel, "left");
                jpanel.add(ch_container);
                _setTip(jpanel, node);
                tabbed.addTab(node.getName(), jpanel);
                tabbed.setToolTipTextAt(i, node.getGuiProperty("tip.text"));
            }
            tabbed.setSelectedIndex(0);
            tabbed.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    int index = tabbed.getSelectedIndex();
                    Node[] children = sequence.getChildren();
                    for(int i=0; i < children.length; i++) {
                        Node node = children[i];
                        // Exactly one child, the visible tab, is selected after each switch.
                        node.setSelected(i==index);
                    }
                    dispatchListeners(e.getSource());
                }});
        }
        else {
            // Non-tabbed sequences stack their children using the layout chosen by panel.axis.
            for(int i=0; i < children.length; i++) {
                Container ch_container = (Container)children[i].accept(this, null);
                container.add(ch_container);
            }
        }
        _setButtons(container, sequence);
        return container;
    }

    //=============================================================================================
    // public  Object visitString(StringNode stringNode, Object parent)
    //=============================================================================================
    public Object visitString(StringNode stringNode, Object parent) {
        // Literal nodes go to visitLiteral, which builds no editable field.
        assert(stringNode instanceof LiteralNode == false);
        Guie.debug(1, "visitString: " + stringNode);
        // The container already holds the label, so the field added below follows it.
        Container container = _getStringNodeContainer(stringNode, parent);
        String str = stringNode.getValue();
        // Width 0 means no width was given; height defaults to 1.
        Dimension dim = _getDimension(stringNode);
        JTextComponent tc;
        // A height of 1 or less gives a single-line field. Example: width "20" and value "abc"
        // give JTextField("abc", 20); no width with value "" gives JTextField(0), sized by its
        // content.
        if(dim.height <= 1) {
            if(str.length() > 0) {
                if(dim.width > 0) {
                    tc = new JTextField(str, dim.width);
                }
                else {
                    tc = new JTextField(str);
                }
            }
            else {
                tc = new JTextField(dim.width);
            }
            container.add(tc);
        }
        else {
            // A multi-line area needs at least one column.
            if(dim.width <= 0) dim.width = 1;
            // Values starting with "<html" are shown in an HTML editor sized in character units.
            // Example: width 40 and height 5 give 40 times the pixel width of 'H' by 5 line
            // heights.
            if(str.startsWith("<html")) {
                tc = new JEditorPane("text/html", ""); // FIX: one should distinguish html from other etc.
                FontMetrics fm = tc.getFontMetrics(tc.getFont());
                tc.setPreferredSize(new Dimension(fm.charWidth('H') * dim.width, fm.getHeight() * dim.height));
            }
            else {
                tc = new JTextArea(dim.height, dim.width);
            }
            // The text is set after construction in both multi-line cases, since neither was built
            // with it.
            tc.setText(str);
            tc.setMargin(new Insets(7,4,4,7));
            // Both scroll bars are shown always, whatever the size of the content.
            JScrollPane scrollPane = new JScrollPane(tc, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            container.add(scrollPane);
        }
        // The font property defaults to "monospaced" and is parsed by Font.decode, which takes
        // names like "Serif-BOLD-12".
        String font_str = stringNode.getGuiProperty("font", "monospaced");
        Font font = Font.decode(font_str);
        Guie.debug(2, "node name= " + stringNode.getName() + " -> font=" + font);
        tc.setFont(font);
        // Info nodes are shown read-only.
        tc.setEditable(!stringNode.isInfo());
        // Moves the caret to the start so that long text is shown from its beginning.
        tc.setCaretPosition(0);
        _setTip(tc, stringNode);
        tc.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Creating the DocListener also registers tc in jtcMap under the node id; from then on,
        // every edit is copied into the node.
        tc.getDocument().addDocumentListener(new DocListener(stringNode, tc));
        // File nodes get a "..." button that fills the field from a file chooser.
        if(stringNode instanceof FileNode) {
            final FileNode fn = (FileNode) stringNode;
            final JTextComponent ftc = tc;
            JButton b = new JButton("...");
            container.add(b);
            b.setToolTipText("Browse filesystem");
            b.addActionListener(new ActionListener() {
                // These properties are read once, when the panel is built, not on each click.
                String desc = fn.getGuiProperty("description");
                String ext = fn.getGuiProperty("ext");
                String selmode = fn.getGuiProperty("selmode");
                String smulti = fn.getGuiProperty("multi");
                // Multiple selection is on only for "yes" or "true".
                boolean multi = "yes".equals(smulti) || "true".equals(smulti);
                String separator = fn.getGuiProperty("separator");
                Util.FileFilter ff = new Util.FileFilter(ext, desc);
                // startDirectory is cached in this listener and loaded lazily from user
                // preferences on the first click.
                File startDirectory = null;
                Preferences prefs = null;
                private void getPreferences() {
                    if(prefs == null) {
                        prefs = Preferences.userNodeForPackage(CmdLinePanelCreatorVisitor.class);
                    }
                }
                private void getStartDirectory() {
                    getPreferences();
                    if(startDirectory == null && prefs != null) {
                        // The key is the node id followed by "directory", so each file node
                        // remembers its own last folder across runs.
                        String key = fn.getId() + "directory";
                        String dir = prefs.get(key, null);
                        if(dir != null) {
                            File file = new File(dir);
                            // A stored path is used only if it still names an existing directory.
                            if(file.isDirectory()) {
                                startDirectory = file.getAbsoluteFile();
                            }
                        }
                    }
                }
                private void updateStartDirectory() {
                    getPreferences();
                    if(startDirectory != null && prefs != null) {
                        String key = fn.getId() + "directory";
                        prefs.put(key, startDirectory.getAbsolutePath());
                        // Flushing writes the preference out at once; a failure is printed and the
                        // chosen path is still applied to the field.
                        try { prefs.flush(); }
                        catch(BackingStoreException ex) { ex.printStackTrace(); }
                    }
                }
                public void actionPerformed(ActionEvent e) {
                    getStartDirectory();
                    // selmode maps "directories-only" and "files-and-directories" to the chooser modes
                    // of those names. Any other value, or none, gives files only.
                    int mode = JFileChooser.FILES_ONLY;
                    if("directories-only".equals(selmode)) {
                        mode = JFileChooser.DIRECTORIES_ONLY;
                    }
                    else if("files-and-directories".equals(selmode)) {
                        mode = JFileChooser.FILES_AND_DIRECTORIES;
                    }
                    // A null result means the chooser was cancelled, and the field is left as it
                    // was.
                    String[] sel = Util.selectFile("Open", startDirectory, mode, multi, ff);
                    if(sel != null) {
                        StringBuffer sb = new StringBuffer();
                        for(int i=0; i < sel.length; i++) {
                            // Entries are joined with the node's separator property. Example:
                            // a.txt and b.txt with separator ";" give "a.txt;b.txt".
                            if(sb.length() > 0) sb.append(separator);
                            sb.append(sel[i]);
                        }
                        // setText fires the DocListener, so the node value and the change listener
                        // are updated too.
                        ftc.setText(sb.toString());
                        // The chooser's last directory becomes the start for the next click and is
                        // saved to preferences.
                        startDirectory = Util.getSelectFileDirectory();
                        updateStartDirectory();
                    }
                }});
        }
        _setButtons(container, stringNode);
        return container;
    }

    //=============================================================================================
    // public  Object visitLiteral(LiteralNode literal, Object parent)
    //=============================================================================================
    public Object visitLiteral(LiteralNode literal, Object parent) {
        // A literal shows only its label (label text or prefix) and an optional button, with no
        // editable field.
        Guie.debug(1, "visitLiteral: " + literal);
        Container container = _getStringNodeContainer(literal, parent);
        _setButtons(container, literal);
        return container;
    }

    //=============================================================================================
    // protected static Dimension _getDimension(StringNode stringNode)
    //=============================================================================================
    protected static Dimension _getDimension(StringNode stringNode) {
        // A value that does not parse leaves that dimension at 0 and prints a warning; a height of
        // 0 still counts as single-line.
        Dimension dim = new Dimension();
        String sw = stringNode.getGuiProperty("width");
        String sh = stringNode.getGuiProperty("height");
        try {
            // An absent width becomes 0 and an absent height becomes 1.
            dim.width = sw == null ? 0 : Integer.parseInt(sw);
        }
        catch(NumberFormatException ex) {
            System.err.println("warning: invalid width property.");
        }
        try {
            dim.height = sh == null ? 1 : Integer.parseInt(sh);
        }
        catch(NumberFormatException ex) {
            System.err.println("warning: invalid height property.");
        }
        return dim;
    }

    //=============================================================================================
    // protected  Container _getListNodeContainer(ListNode listNode, Object parent)
    //=============================================================================================
    protected Container _getListNodeContainer(ListNode listNode, Object parent) {
        // The parent must be null: each visit builds a new container and returns it for the caller
        // to add.
        Container container = (Container)parent;
        assert(container == null);
        String axis = listNode.getGuiProperty("panel.axis");
        // "tabbed" gives a JTabbedPane; any other axis gives a JPanel laid out by _setLayout.
        if("tabbed".equals(axis)) {
            container = new JTabbedPane();
        }
        else {
            container = new JPanel();
            JPanel jpanel = (JPanel)container;
            jpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            _setLayout(jpanel, axis);
        }
        // Both possible containers are JComponents, so the cast holds for each.
        _setTip((JComponent)container, listNode);
        _setBorder(container, listNode);
        return container;
    }

    //=============================================================================================
    // protected  Container _getStringNodeContainer(StringNode stringNode, Object parent)
    //=============================================================================================
    protected Container _getStringNodeContainer(StringNode stringNode, Object parent) {
        // The same null-parent rule as for list nodes applies.
        Container container = (Container)parent;
        assert(container == null);
        // Terminal nodes are always wrapped in a panel with axis=left, even if JTabbedPane is parent.
        container = new JPanel();
        if(container instanceof JPanel) {
            JPanel jpanel = (JPanel)container;
            _setLayout(jpanel, "left");
            // The label is added first so it appears before the field or button added later.
            _setLabel(jpanel, stringNode);
        }
        if(container instanceof JComponent) {
            ((JComponent)container).setAlignmentX(Component.LEFT_ALIGNMENT);
        }
        _setTip((JComponent)container, stringNode);
        _setBorder(container, stringNode);
        return container;
    }

    //=============================================================================================
    // private static void _setTip(JComponent component, Node node)
    //=============================================================================================
    private static void _setTip(JComponent component, Node node) {
        String tip = node.getGuiProperty("tip.text");
        // A null tip leaves the component without a tooltip.
        component.setToolTipText(tip);
    }

    //=============================================================================================
    // private static void _setLabel(JPanel jpanel, Node node)
    //=============================================================================================
    private static void _setLabel(JPanel jpanel, Node node) {
        // An empty label text falls back to the node prefix; if both are empty, no label is added.
        String label = node.getGuiProperty("label.text").trim();
        if(label.length() == 0) label = node.getPrefix();
        if(label.length() == 0) return;
        JLabel jlabel = new JLabel(label);
        _setTip(jlabel, node);
        jpanel.add(jlabel);
    }

    //=============================================================================================
    // private static void _setBorder(Container container, Node node)
    //=============================================================================================
    private static void _setBorder(Container container, Node node) {
        if(container instanceof JPanel) {
            JPanel jpanel = (JPanel)container;
            String border = node.getGuiProperty("panel.border");
            border = border.trim();
            // "no" or an empty value gives no border; "-", "yes" or "true" give an untitled
            // border; any other text becomes the title. Example: "Options" gives a titled border
            // reading "Options".
            if(border.equals("no") ) return;
            if(border.equals("") ) return;
            if(border.equals("-") || border.equals("yes") || border.equals("true")) border = "";
            jpanel.setBorder(BorderFactory.createTitledBorder(border));
        }
    }

    //=============================================================================================
    // private static void _setLayout(JPanel jpanel, String axis)
    //=============================================================================================
    private static void _setLayout(JPanel jpanel, String axis) {
        // Recognised axes are "left", "horizontal" and "vertical"; any other value prints a
        // warning and leaves the panel's existing layout.
        axis = axis.trim();
        if("left".equals(axis)) {
            jpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        }
        else if("horizontal".equals(axis)) {
            jpanel.setLayout(new BoxLayout(jpanel, BoxLayout.LINE_AXIS));
        }
        else if("vertical".equals(axis)) {
            // Y_AXIS stacks components top to bottom.
            jpanel.setLayout(new BoxLayout(jpanel, BoxLayout.Y_AXIS));
        }
        else {
            System.out.println("warning: _setLayout with axis=[" + axis + "]");
        }
    }

    //=============================================================================================
    // private void _setButtons(Container container, Node node)
    //=============================================================================================
    private void _setButtons(Container container, final Node node) {
        // No button is added unless the node defines button.name.
        String name = node.getGuiProperty("button.name");
        if(name == null) return;
        final JButton jbutton = new JButton(name);
        jbutton.setToolTipText(node.getGuiProperty("button.tip.text"));
        jbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The properties are re-read on each click rather than captured when the button is
                // built.
                String name = node.getGuiProperty("button.name");
                String action = node.getGuiProperty("button.action");
                Guie.debug(2, "button:  name=" + name + "  action=" + action);
                // Only "select" and "view" actions are handled; any other value is reported in a
                // message dialog.
                if("select".equals(action)) {
                    _actionSelect(node, jbutton);
                }
                else if("view".equals(action)) {
                    _actionView(node, jbutton);
                }
                else {
                    Guie.debug(2, "action not recognized: " + action);
                    JOptionPane.showMessageDialog(jframe, "action not recognized: " + action);
                }
            }});
        container.add(jbutton);
    }

    //=============================================================================================
    // private void _actionView(Node node, JComponent jcomp)
    //=============================================================================================
    private void _actionView(Node node, JComponent jcomp) {
        // Contents default to a notice text when the property is absent; system commands are
        // expanded first, and any failure is shown as a message and ends the action.
        String contents = node.getGuiProperty("button.view.contents", "view.contents: attribute undefined");
        int rows = 0, cols = 0;
        try {
            contents = guieDef.replaceSystemCommands(contents);
        }
        catch(Exception ex) {
            JOptionPane.showMessageDialog(jframe, ex.getMessage());
            return;
        }
        JTextArea ta;
        try {
            // Both rows and cols must parse; if either is absent (the "" default) or invalid, the
            // area is sized to its contents.
            rows = Integer.parseInt(node.getGuiProperty("button.view.rows", ""));
            cols = Integer.parseInt(node.getGuiProperty("button.view.cols", ""));
            ta = new JTextArea(contents, rows, cols);
        }
        catch(NumberFormatException ex) {
            ta = new JTextArea(contents);
        }
        ta.setEditable(false);
        String font_str = node.getGuiProperty("button.view.font", "monospaced");
        Font font = Font.decode(font_str);
        ta.setFont(font);
        Object[] array = {new JScrollPane(ta)};
        String diag_title = "View";
        // The dialog is non-modal and has no owner frame, so several views can stay open while the
        // main window is used.
        BaseDialog form = new BaseDialog((Frame)null, diag_title, JOptionPane.INFORMATION_MESSAGE, array);
        form.setModal(false);
        form.activate();
        form.pack();
        // The version is compared as a string; from "1.5" on, the dialog is placed near the
        // clicked button, otherwise near the main frame.
        if(Guie.javaVersion().compareTo("1.5") >= 0) {
            form.setLocationRelativeTo(jcomp);
        }
        else {
            form.setLocationRelativeTo(jframe);
        }
        form.setVisible(true);
    }

    //=============================================================================================
    // private void _actionSelect(Node candidate, JComponent jcomp)
    //=============================================================================================
    private void _actionSelect(Node candidate, JComponent jcomp) {
        // Only string nodes register a text component, so other nodes are refused with a message.
        if(!(candidate instanceof StringNode)) {
            JOptionPane.showMessageDialog(jframe, "select action only works on string nodes");
            return;
        }
        StringNode node = (StringNode)candidate;
        // The lookup finds only nodes whose text component was built by visitString, since that is
        // where the DocListener registers it.
        JTextComponent jtc = (JTextComponent)jtcMap.get(node.getId());
        if(jtc == null) {
            JOptionPane.showMessageDialog(jframe, "JTextComponent not found for id=" + node.getId());
            return;
        }
        // The list text is expanded like view contents; after expansion, an empty list ends the
        // action silently.
        String list = node.getGuiProperty("button.select.list", "").trim();
        try {
            list = guieDef.replaceSystemCommands(list);
        }
        catch(Exception ex) {
            JOptionPane.showMessageDialog(jframe, ex.getMessage());
            return;
        }
        if(list.length() == 0) return;
        String list_separator = node.getGuiProperty("button.select.separator", ",");
        String multi = node.getGuiProperty("button.select.multi", "no");
        // The separator is used as a regular expression by split. Example: "a,b,c" with "," gives
        // three items.
        String[] strings = list.split(list_separator);
        String save_text = jtc.getText();
        final JList jlist = new JList(strings);
        // An empty field is prefilled with the first item before the dialog opens.
        if(save_text.trim().length() == 0) {
            jlist.setSelectedIndex(0);
            jtc.setText(strings[0]);
        }
        boolean bmulti = multi.equals("yes") || multi.equals("true");
        if(bmulti) {
            String separator = node.getGuiProperty("separator");
            assert(separator != null);
            // The current text is split on one or more repeats of the node's separator, and each
            // part that equals a list item marks that item's index to start selected.
            String[] curr_sel = save_text.split("(" + separator + ")+");
            int[] indices = new int[curr_sel.length];
            for(int i=0; i < curr_sel.length; i++) {
                for(int j=0; j < strings.length; j++) {
                    if(curr_sel[i].equals(strings[j])) {
                        indices[i] = j;
                    }
                }
            }
            jlist.setSelectedIndices(indices);
        }
        else {
            jlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // In single mode, the current text is selected only if it exactly equals one of the
            // items.
            jlist.setSelectedValue(save_text, true);
        }
        // Each selection change writes the chosen items into the field, each followed by a space,
        // e.g. "a b ". Because setText fires the DocListener, the node value follows live.
        jlist.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                Object[] sel = jlist.getSelectedValues();
                StringBuffer sb = new StringBuffer();
                for(int i=0; i < sel.length; i++) {
                    sb.append(sel[i] + " ");
                }
                jtc.setText(sb.toString());
            }});
        Object[] array = {new JScrollPane(jlist)};
        String diag_title = "Select";
        BaseDialog form = new BaseDialog(jframe, diag_title, JOptionPane.QUESTION_MESSAGE, array);
        // accepted() is read after setVisible returns.
        form.activate();
        form.pack();
        if(Guie.javaVersion().compareTo("1.5") >= 0) {
            form.setLocationRelativeTo(jcomp);
        }
        else {
            form.setLocationRelativeTo(jframe);
        }
        form.setVisible(true);
        // On cancel, the text saved before the dialog is restored, undoing both the prefill and
        // the live updates.
        if(!form.accepted()) {
            jtc.setText(save_text);
        }
    }

    //=============================================================================================
    // class DocListener implements DocumentListener
    //=============================================================================================
    class DocListener implements DocumentListener {
        /**
         * Keeps a string node's value equal to its text component's text, and reports each edit
         * through dispatchListeners.
         */
        StringNode node;
        JTextComponent tc;
        DocListener(StringNode node, JTextComponent tc) {
            this.node = node;
            this.tc = tc;
            // Registering here is what later lets _actionSelect find this node's text component by
            // id.
            jtcMap.put(node.getId(), tc);
        }
        private void update() {
            // Every insert, remove or attribute change copies the whole text into the node, so
            // after each edit the node value equals the field text.
            node.setValue(tc.getText());
            dispatchListeners(tc);
        }
        public void changedUpdate(DocumentEvent e) {
            update();
        }
        public void insertUpdate(DocumentEvent e) {
            update();
        }
        public void removeUpdate(DocumentEvent e) {
            update();
        }
    }
}
