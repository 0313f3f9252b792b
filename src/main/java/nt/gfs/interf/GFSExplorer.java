/*
 * Swing window that shows one folder of a GFSE_Data tree at a time as rows of a three-column
 * table, and lets the user add outside files, create folders, move in and out of folders, extract
 * or clear an element, and create, load and save whole GFS files. Each menu or popup action calls
 * a private helper that changes data or the current folder. That helper then calls
 * showCurrentFolder, which rebuilds every row from the current folder and refreshes the path
 * label, the element count and the title. Rows are tied back to elements only by the text in their
 * Name cell. The modify flag, lastFile and lastTitle together drive the title star, the prompt in
 * wantSave and whether Save needs a file chooser.
 */
package nt.gfs.interf;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.DefaultTableModel;

/**
 * The main frame of GFS Explorer.
 */
@SuppressWarnings("serial")
public class GFSExplorer extends javax.swing.JFrame
{

    /**
     * Gets the Model of files panel.
     */
    private final DefaultTableModel model;

    /**
     * Gets or Sets the Data of GFS Explorer.
     */
    private final GFSE_Data data;

    /**
     * A File chooser to add extern files into GFS Files.
     */
    private final JFileChooser addfile;

    /**
     * A File chooser to save the current GFS File.
     */
    private final JFileChooser saveas;

    /**
     * A File chooser to load other GFS File.
     */
    private final JFileChooser load;

    /**
     * A File chooser to extract selected file.
     */
    private final JFileChooser extractor;

    /**
     * Gets or Sets the last GFS File loaded.
     */
    private String lastTitle;

    /**
     * Gets or Sets the last GFS File point.
     */
    private File lastFile;

    /**
     * Boolean to know if the file has been modified.
     */
    private boolean modify;
    /**
     * Table listing the current folder; its model is the DefaultTableModel kept in model, and its
     * rows are rebuilt from scratch on every showCurrentFolder call.
     */
    private JTable files;
    /**
     * Right-click menu on the table with the go-into, extract and delete actions; each of them
     * reads the table's selected row.
     */
    private JPopupMenu filesPopup;
    /**
     * Shows the current folder's path, built from its chain of parents.
     */
    private JLabel jLabel1;
    /**
     * Shows how many elements the current folder holds.
     */
    private JLabel jLabel2;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem10;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;
    private JMenuItem jMenuItem7;
    private JMenuItem jMenuItem8;
    private JMenuItem jMenuItem9;
    private JScrollPane jScrollPane1;

    /**
     * Creates new form GFSExplorer
     */
    public GFSExplorer()
    {
        // Must run first, because it creates files and every other component, and the next line
        // reads the table's model from it.
        initComponents();
        this.model = (DefaultTableModel) this.files.getModel();
        this.data = new GFSE_Data();
        this.addfile = new JFileChooser();
        this.saveas = new JFileChooser();
        this.load = new JFileChooser();
        this.extractor = new JFileChooser();

        // Column widths and the popup are set on the table created above, and the choosers are
        // configured only after all four exist.
        this.initFilesTab();
        this.initChoosers();
        this.modify = false;
        // Resets data to a fresh tree and fills the table, so the window never opens with the
        // placeholder label texts.
        this.newClean();
    }

    /**
     * Points all four choosers at the working directory at start-up. Only the add chooser accepts
     * several files at once, and all of them accept files only, so a folder cannot be picked as a
     * source or a target.
     */
    private void initChoosers()
    {
        File currentdir = new File(System.getProperty("user.dir"));
        this.addfile.setMultiSelectionEnabled(true);
        this.addfile.setFileSelectionMode(JFileChooser.FILES_ONLY);
        this.addfile.setCurrentDirectory(currentdir);
        this.saveas.setMultiSelectionEnabled(false);
        this.saveas.setFileSelectionMode(JFileChooser.FILES_ONLY);
        this.saveas.setCurrentDirectory(currentdir);
        this.saveas.setDialogTitle("Save GFS file");
        this.load.setMultiSelectionEnabled(false);
        this.load.setFileSelectionMode(JFileChooser.FILES_ONLY);
        this.load.setCurrentDirectory(currentdir);
        this.load.setDialogTitle("Load GFS file");
        this.extractor.setMultiSelectionEnabled(false);
        this.extractor.setFileSelectionMode(JFileChooser.FILES_ONLY);
        this.extractor.setCurrentDirectory(currentdir);
        this.extractor.setDialogTitle("Extract GFS file");
    }

    /**
     * Splits the table's current width 60/25/15 between Name, Format and Size, e.g. 600 pixels
     * gives 360, 150 and 90. Single selection keeps getSelectedRow pointing at exactly one
     * element.
     */
    private void initFilesTab()
    {
        int width = this.files.getWidth();
        this.files.getColumn("Name").setPreferredWidth((int) (width * 0.6f));
        this.files.getColumn("Format").setPreferredWidth((int) (width * 0.25f));
        this.files.getColumn("Size").setPreferredWidth((int) (width * 0.15f));
        this.files.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.files.setComponentPopupMenu(this.filesPopup);
    }

    /**
     * Builds the frame title from the saved file name, or Unnamed before any save or load, plus a
     * star while modify is set, e.g. GFS Explorer - data.gfs*.
     */
    private void updateTitle()
    {
        this.setTitle("GFS Explorer - " + ((this.lastTitle == null) ? "Unnamed" : this.lastTitle) + (this.modify ? "*" : ""));
    }

    /**
     * Empties the table by removing rows from the last index down, so each removal leaves the
     * lower indices still valid.
     */
    private void removeAllRows()
    {
        if (this.model.getRowCount() <= 0)
        {
            return;
        }

        for (int i = this.model.getRowCount() - 1; i >= 0; i--)
        {
            this.model.removeRow(i);
        }
    }

    /**
     * Formats a byte count for the Size column. Below 1000 KB the value is rounded half up to
     * whole KB with a floor of 1. From 1000 KB it switches to MB, and from 1000 MB to GB, keeping
     * at most two decimals by cutting the text, not by rounding. For example, 1024000 bytes is
     * exactly 1000 KB and shows 0.97 MB.
     */
    private String parseByteSize(long bytes)
    {
        double dsize = bytes / 1024.0;
        String ssize,
                units = " KB";
        long lsize;

        if (dsize >= 1000.0)
        {
            // For 5000000 bytes, 4882.8125 KB becomes 4.76837158203125 MB; the fraction text
            // .76837158203125 has 15 characters, 12 are cut, and the result is 4.76 MB.
            dsize = dsize / 1024.0;
            units = " MB";

            if (dsize >= 1000.0)
            {
                dsize = dsize / 1024.0;
                units = " GB";
            }

            ssize = Double.toString(dsize);
            // deci counts the dot plus the digits after it, so a value over 3 means more than two
            // decimals.
            int deci = ssize.substring(ssize.lastIndexOf('.')).length();

            if (deci > 3)
            {
                ssize = ssize.substring(0, ssize.length() - (deci - 3));
            }

            return ssize + units;
        }

        // Adding 0.5 before the cast rounds halves up, so 1536 bytes, which is 1.5 KB, shows 2 KB.
        lsize = (long) (dsize + 0.5);

        // Empty files and files under 512 bytes would otherwise show 0 KB; 0 bytes shows 1 KB.
        if (lsize < 1)
        {
            lsize = 1;
        }

        ssize = Long.toString(lsize);

        return ssize + units;
    }

    /**
     * Adds one file row; the Format column appends File Format to the extension, e.g. txt File
     * Format.
     */
    private void addFile(String name, String format, long size)
    {
        this.model.addRow(new Object[]
        {
            name, format + " File Format", this.parseByteSize(size)
        });
    }

    /**
     * Folder rows leave Size empty; this also adds the synthetic .. row.
     */
    private void addFolder(String name)
    {
        this.model.addRow(new Object[]
        {
            name, "Folder", ""
        });
    }

    /**
     * Returns the text after the last dot, or UNKNOWN when the name has no dot; a.tar.gz yields
     * gz, and a name ending in a dot yields an empty format.
     */
    private String extractFormat(String name)
    {
        int index = name.lastIndexOf('.');

        if (index < 0)
        {
            return "UNKNOWN";
        }

        return name.substring(index + 1);
    }

    /**
     * Rebuilds the table for the current folder. It sorts the children, clears all rows, adds a ..
     * row unless the folder is the root, adds one row per child, and finally updates both labels
     * and the title. Every action that changes the tree or the current folder calls this to keep
     * the rows in step.
     */
    private void showCurrentFolder()
    {
        GFSE_Folder folder = this.data.getCurrentFolder();
        // Arrays.asList wraps the array returned by getChildren, so the sort below reorders that
        // array in place.
        List<GFSE_Element> elements = Arrays.asList(folder.getChildren());

        // Folders come before files. Within each group, names are ordered by String.compareTo,
        // which is case-sensitive, so B sorts before a.
        elements.sort((GFSE_Element o1, GFSE_Element o2)
                ->
        {
            if (o1.isFolder() == o2.isFolder())
            {
                return o1.getName().compareTo(o2.getName());
            }

            else if (o1.isFolder() && !o2.isFolder())
            {
                return -1;
            }

            return 1;
        }
        );

        this.removeAllRows();

        // Only a folder with a parent gets the back row, so the root shows no .. row.
        if (folder.getParent() != null)
        {
            this.addFolder("..");
        }

        for (GFSE_Element e : elements)
        {
            if (e.isFolder())
            {
                this.addFolder(e.getName());
            } else
            {
                this.addFile(e.getName(), this.extractFormat(e.getName()), e.length());
            }
        }

        // The status line: the folder's path from the root, as "ROOT/docs", and its size.
        String path = folder.getName();

        for (GFSE_Folder parent = folder.getParent(); parent != null; parent = parent.getParent())
        {
            path = parent.getName() + "/" + path;
        }

        this.jLabel1.setText(path);
        // The count is taken from the folder itself, not from the table rows.
        this.jLabel2.setText(folder.getChildrenSize() + " elements");
        this.updateTitle();
    }

    /**
     * Starts a new empty document. data is reset, and clearing lastFile and lastTitle makes the
     * next Save ask for a path. Called at start-up, from New, and when a load fails.
     */
    private void newClean()
    {
        this.data.newCleanData();
        this.lastTitle = null;
        this.lastFile = null;
        this.modify = false;
        this.updateTitle();
        this.showCurrentFolder();
    }

    /**
     * Adds each file picked in the chooser as a child of the current folder; nothing changes if
     * the dialog is cancelled. modify is set before the loop, so the title star appears once the
     * table is redrawn.
     */
    private void addExternFile()
    {
        if (this.addfile.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        this.modify = true;
        GFSE_Folder current = this.data.getCurrentFolder();

        for (File file : this.addfile.getSelectedFiles())
        {
            current.addChild(new GFSE_File(current, file));
        }

        this.showCurrentFolder();
    }

    /**
     * Asks for a folder name and adds the folder to the current folder. A cancelled dialog returns
     * null, and both that and an empty entry return at once without a message.
     */
    private void createNewFolder()
    {
        String name = JOptionPane.showInputDialog(this, "Write name for new folder:");

        if (name == null || name.isEmpty())
        {
            return;
        }

        // Line breaks and tabs are dropped anywhere in the name, e.g. a tab, then docs, then a
        // newline becomes docs.
        name = name.replace("\n", "").replace("\t", "").replace("\r", "");

        // Rejects . and .., which would clash with the back row that isSpecialBackFolder detects
        // by its text. Also rejects names that are empty or only spaces after the stripping above.
        if (name.equals(".") || name.equals("..") || name.isEmpty() || name.replace(" ", "").isEmpty())
        {
            JOptionPane.showMessageDialog(this, "Invalid name from folder element", "Error naming", JOptionPane.ERROR_MESSAGE);
            return;
        }

        this.modify = true;
        GFSE_Folder current = this.data.getCurrentFolder();
        current.addChild(new GFSE_Folder(current, name));
        this.showCurrentFolder();
    }

    /**
     * Writes to lastFile when one is known; otherwise the user picks a path through saveAs. On an
     * IOException an error with the encoded write code is shown and modify stays set, so the title
     * keeps its star.
     */
    private void save()
    {
        if (this.lastFile == null || this.lastTitle == null)
        {
            this.saveAs();
            return;
        }

        try
        {
            this.data.write(this.lastFile);
        } catch (IOException ex)
        {
            JOptionPane.showMessageDialog(this, "An error has been ocurred during writting file\nError code: " + ReportLog.encodeCode(ReportLog.ERROR_CODE_WRITING_FILE), "Saving Error", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace(System.err);
            return;
        }

        this.modify = false;
        JOptionPane.showMessageDialog(this, "Successfully saved!", "Saves", JOptionPane.INFORMATION_MESSAGE);
        this.updateTitle();
    }

    /**
     * Always asks for a path, even when one is already known.
     */
    private void saveAs()
    {
        if (this.saveas.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        // lastFile and lastTitle are set before writing, so even after a failed write a later Save
        // goes to this path without asking.
        this.lastFile = this.saveas.getSelectedFile();
        this.lastTitle = this.lastFile.getName();

        try
        {
            this.data.write(this.lastFile);
        } catch (IOException ex)
        {
            JOptionPane.showMessageDialog(this, "An error has been ocurred during writting file\nError code: " + ReportLog.encodeCode(ReportLog.ERROR_CODE_WRITING_FILE), "Saving Error", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace(System.err);
            return;
        }

        this.modify = false;
        JOptionPane.showMessageDialog(this, "Successfully saved!", "Saves", JOptionPane.INFORMATION_MESSAGE);
        this.updateTitle();
    }

    /**
     * Offers to save only when modify is set. Callers go on with New, Load or Exit whatever the
     * answer, and also when the save fails or its chooser is cancelled.
     */
    private void wantSave()
    {
        if (!this.modify)
        {
            return;
        }

        int res = JOptionPane.showConfirmDialog(this, "Do you want save the GFS File?", "Save", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        if (res == JOptionPane.YES_OPTION)
        {
            this.save();
        }
    }

    /**
     * Opens the chosen GFS file into data. lastFile, lastTitle and modify are updated only after
     * open returns; on failure newClean resets everything to an empty document. A cancelled dialog
     * keeps the current document.
     */
    private void load()
    {
        if (this.load.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        try
        {
            this.data.open(this.load.getSelectedFile());
            this.lastFile = this.load.getSelectedFile();
            this.lastTitle = this.lastFile.getName();
            this.modify = false;
            this.showCurrentFolder();
            this.updateTitle();
        } catch (IOException ex)
        {
            JOptionPane.showMessageDialog(this, "An error has been ocurred during loading file\nError code: " + ReportLog.encodeCode(ReportLog.ERROR_CODE_LOADING_FILE), "Loading Error", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace(System.err);
            this.newClean();
        }
    }

    /**
     * Returns the element behind the selected row, or null when the table is empty or nothing is
     * selected.
     */
    private GFSE_Element getSelectedElement()
    {
        if (this.model.getRowCount() <= 0)
        {
            return null;
        }

        int row = this.files.getSelectedRow();
        int column = this.files.getSelectedColumn();

        if (row < 0 || column < 0)
        {
            return null;
        }

        // The element is looked up by the text of the row's Name cell (column 0), not by row index.
        // That is why the table cells must stay read-only and why each row shows the element's own
        // name.
        return this.data.getCurrentFolder().findElement(this.model.getValueAt(row, 0).toString());
    }

    /**
     * Tells whether the selected row is the synthetic back row.
     */
    private boolean isSpecialBackFolder()
    {
        if (this.model.getRowCount() <= 0)
        {
            return false;
        }

        int row = this.files.getSelectedRow();
        int column = this.files.getSelectedColumn();

        if (row < 0 || column < 0)
        {
            return false;
        }

        // This is true only when the selected row's Name cell is exactly "..". That text is the
        // synthetic back row, so real folders may not use that name.
        return this.model.getValueAt(row, 0).toString().equals("..");
    }

    /**
     * Opens the selected folder, or moves to the parent when the back row is selected. The back
     * row is tried only after the name lookup did not give a folder. Anything else, including a
     * selected file, shows a warning. Reached from the popup item and from a double click.
     */
    private void goIntoFolder()
    {
        GFSE_Element selected = this.getSelectedElement();

        if (selected != null && selected.isFolder())
        {
            this.data.changeCurrentFolder((GFSE_Folder) selected);
            this.showCurrentFolder();
        }

        else if (this.isSpecialBackFolder())
        {
            this.data.backToParentFolder();
            this.showCurrentFolder();
        }

        else
        {
            JOptionPane.showMessageDialog(this.rootPane, "There is no object selected, or the selected object is not a folder.", "Selection Error", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Copies the selected file's data to a path chosen by the user. Folders and an empty selection
     * are refused before the chooser opens.
     */
    private void extractFile()
    {
        GFSE_Element selected = this.getSelectedElement();

        if (selected == null || selected.isFolder())
        {
            JOptionPane.showMessageDialog(this.rootPane, "There is no object selected, or the selected object is a folder.", "Selection Error", JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (this.extractor.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        // The data is read through the element's own reference and written to the chosen path,
        // replacing it. Both streams are closed when the try ends, also on an error.
        try (BufferedInputStream bis = new BufferedInputStream(selected.getReference().createInputStream());
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(this.extractor.getSelectedFile())))
        {
            // Data moves in 8 KB chunks, so this loop never holds the whole file in memory.
            byte[] buffer = new byte[8192];
            int len;

            // read returns -1 at the end of the stream, which stops the loop.
            while ((len = bis.read(buffer)) > 0)
            {
                bos.write(buffer, 0, len);
            }
        } catch (IOException ex)
        {
            // Any read or write failure lands here and is reported with the extraction code.
            JOptionPane.showMessageDialog(this, "An error has been ocurred during extract a file\nError code: " + ReportLog.encodeCode(ReportLog.ERROR_CODE_EXTRACTING_FILE), "Loading Error", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace(System.err);
            return;
        }

        JOptionPane.showMessageDialog(this.rootPane, "Successfully Extraction!", "Extraction done", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Asks for confirmation, with a stronger warning for folders, then calls clear on the selected
     * element, sets modify and redraws the table. Both branches do the same after the prompt; only
     * the wording differs.
     */
    private void deleteFileFolder()
    {
        GFSE_Element selected = this.getSelectedElement();

        if (selected == null)
        {
            JOptionPane.showMessageDialog(this.rootPane, "There is no object selected.", "Selection Error", JOptionPane.WARNING_MESSAGE);
            return;
        }

        int sel;

        if (selected.isFolder())
        {
            sel = JOptionPane.showConfirmDialog(this, "If you delete a folder, you also delete everything it contains. Do you want to continue?", "Do you want to delete this folder?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

            if (sel != JOptionPane.YES_OPTION)
            {
                return;
            }

            this.modify = true;
            selected.clear();
            this.showCurrentFolder();
            return;
        }

        sel = JOptionPane.showConfirmDialog(this, "Do you want to delete this file?", "Delete file", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        if (sel != JOptionPane.YES_OPTION)
        {
            return;
        }

        this.modify = true;
        selected.clear();
        this.showCurrentFolder();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {

        // Builds the popup, table, labels and menus and wires each item to its handler method; all
        // of these listeners run on the event dispatch thread.
        filesPopup = new JPopupMenu();
        jMenuItem8 = new JMenuItem();
        jMenuItem9 = new JMenuItem();
        jMenuItem10 = new JMenuItem();
        jScrollPane1 = new JScrollPane();
        files = new JTable();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItem1 = new JMenuItem();
        jMenuItem2 = new JMenuItem();
        jMenuItem3 = new JMenuItem();
        jMenuItem4 = new JMenuItem();
        jMenuItem5 = new JMenuItem();
        jMenu2 = new JMenu();
        jMenuItem6 = new JMenuItem();
        jMenuItem7 = new JMenuItem();

        jMenuItem8.setText("Go into selected folder");
        jMenuItem8.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem8ActionPerformed(evt);
            }
        });
        filesPopup.add(jMenuItem8);

        jMenuItem9.setText("Extract file");
        jMenuItem9.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem9ActionPerformed(evt);
            }
        });
        filesPopup.add(jMenuItem9);

        jMenuItem10.setText("Delete File/Folder");
        jMenuItem10.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem10ActionPerformed(evt);
            }
        });
        filesPopup.add(jMenuItem10);

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Every column is typed String and every cell is read-only.
        files.setModel(new DefaultTableModel(
            new Object [][]
            {

            },
            new String []
            {
                "Name", "Format", "Size"
            }
        )
        {
            Class[] types = new Class []
            {
                String.class, String.class, String.class
            };
            boolean[] canEdit = new boolean []
            {
                false, false, false
            };

            public Class getColumnClass(int columnIndex)
            {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return canEdit [columnIndex];
            }
        });
        files.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        files.setShowHorizontalLines(false);
        files.setShowVerticalLines(false);
        files.getTableHeader().setReorderingAllowed(false);
        // Clicks go to filesMouseClicked, which acts only on double clicks.
        files.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                filesMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(files);

        jLabel1.setText("jLabel1");

        jLabel2.setText("jLabel2");

        jMenu1.setText("File");

        // File menu shortcuts: Ctrl+N New, Ctrl+L Load, Ctrl+S Save, Ctrl+Shift+S Save as,
        // Ctrl+Shift+E Exit.
        jMenuItem1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        jMenuItem1.setText("New");
        jMenuItem1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem1);

        jMenuItem2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK));
        jMenuItem2.setText("Load");
        jMenuItem2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem2);

        jMenuItem3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        jMenuItem3.setText("Save");
        jMenuItem3.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem3ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem3);

        jMenuItem4.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
        jMenuItem4.setText("Save as...");
        jMenuItem4.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem4ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem4);

        jMenuItem5.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
        jMenuItem5.setText("Exit");
        jMenuItem5.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem5ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem5);

        jMenuBar1.add(jMenu1);

        jMenu2.setText("Edit");

        // Edit menu shortcuts use Shift alone: Shift+E adds files and Shift+F creates a folder.
        jMenuItem6.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.SHIFT_MASK));
        jMenuItem6.setText("Add Extern File");
        jMenuItem6.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem6ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem6);

        jMenuItem7.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.SHIFT_MASK));
        jMenuItem7.setText("Create New Folder");
        jMenuItem7.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem7ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem7);

        jMenuBar1.add(jMenu2);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The table fills all spare space. Below it, the path label sits at the left and the count
        // label is pushed to the right by a stretchable gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel2)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jMenuItem6ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItem6ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem6ActionPerformed
        this.addExternFile();
    }//GEN-LAST:event_jMenuItem6ActionPerformed

    private void jMenuItem7ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItem7ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem7ActionPerformed
        this.createNewFolder();
    }//GEN-LAST:event_jMenuItem7ActionPerformed

    /**
     * New offers to save pending changes, then discards the tree.
     */
    private void jMenuItem1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItem1ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem1ActionPerformed
        this.wantSave();
        this.newClean();
    }//GEN-LAST:event_jMenuItem1ActionPerformed

    private void jMenuItem3ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItem3ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem3ActionPerformed
        this.save();
    }//GEN-LAST:event_jMenuItem3ActionPerformed

    private void jMenuItem4ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItem4ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem4ActionPerformed
        this.saveAs();
    }//GEN-LAST:event_jMenuItem4ActionPerformed

    /**
     * Load offers to save first; if the load chooser is then cancelled, the current document stays
     * open.
     */
    private void jMenuItem2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItem2ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem2ActionPerformed
        this.wantSave();
        this.load();
    }//GEN-LAST:event_jMenuItem2ActionPerformed

    private void jMenuItem5ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItem5ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem5ActionPerformed
        // As New and Load do, unsaved work can still be written before the program ends.
        this.wantSave();
        System.exit(0);
    }//GEN-LAST:event_jMenuItem5ActionPerformed

    private void jMenuItem8ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItem8ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem8ActionPerformed
        this.goIntoFolder();
    }//GEN-LAST:event_jMenuItem8ActionPerformed

    /**
     * Only a click count of exactly 2 navigates, so a third rapid click does not move again.
     */
    private void filesMouseClicked(MouseEvent evt)//GEN-FIRST:event_filesMouseClicked
    {//GEN-HEADEREND:event_filesMouseClicked
        if (evt.getClickCount() == 2)
        {
            this.goIntoFolder();
        }

    }//GEN-LAST:event_filesMouseClicked

    private void jMenuItem9ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItem9ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem9ActionPerformed
        this.extractFile();
    }//GEN-LAST:event_jMenuItem9ActionPerformed

    private void jMenuItem10ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItem10ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem10ActionPerformed
        this.deleteFileFolder();
    }//GEN-LAST:event_jMenuItem10ActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        /* Use the system look and feel */
        try
        {
            // When the system look and feel cannot be set, the failure is logged and the default
            // one stays in use.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex)
        {
            Logger.getLogger(GFSExplorer.class.getName()).log(Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        EventQueue.invokeLater(() ->
        {
            // The frame is built and shown on the event dispatch thread, as Swing requires.
            new GFSExplorer().setVisible(true);
        }
        );
    }
}
