/*
 * Edits one setting, the image path kept in FILENAME of the application-wide
 * BackgroundImageConfiguration component, through a settings page with a text field and a browse
 * button. createComponent builds the page and must run before reset, apply or isModified, since
 * all three read fileSystemFilename. reset copies the stored path into the field, apply copies the
 * field back, and isModified tests whether the two differ. The browse button only ever puts a path
 * that exists on disk into the field.
 */
package org.intellij.plugins.backgroundimage;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BackgroundImageConfigurable implements ApplicationComponent, Configurable
{
    private JPanel myComponent;

    private JTextField fileSystemFilename;

    /**
     * Set by initComponent and fetched again by reset and apply; isModified compares against it,
     * and disposeComponent clears it.
     */
    private BackgroundImageConfiguration theConfiguration;

    public BackgroundImageConfigurable()
    {
        super();
    }

    public String getComponentName()
    {
        return "BackgroundImageConfigurable";
    }

    public void initComponent()
    {
        theConfiguration = ((BackgroundImageConfiguration) ApplicationManager.getApplication().getComponent(BackgroundImageConfiguration.class));
    }

    public void disposeComponent()
    {
        theConfiguration = null;
    }

    public String getDisplayName()
    {
        return "Background Image";
    }

    public void reset()
    {
        // Fetched anew on each call, so the field shows the value held by the application's
        // current component.
        theConfiguration = ((BackgroundImageConfiguration) ApplicationManager.getApplication().getComponent(BackgroundImageConfiguration.class));
        fileSystemFilename.setText(theConfiguration.FILENAME);
    }

	public void apply() throws ConfigurationException
	{
        theConfiguration = ((BackgroundImageConfiguration) ApplicationManager.getApplication().getComponent(BackgroundImageConfiguration.class));

		// The text is stored as typed, with no check that the file exists; an empty field stores
		// an empty string.
		theConfiguration.FILENAME = fileSystemFilename.getText();
    }

    public String getHelpTopic()
    {
        return null;
    }

    public void disposeUIResources()
    {
    }

    /**
     * Compares a configuration holding the text field's path with the stored one, through
     * BackgroundImageConfiguration's equals.
     */
    public boolean isModified()
    {
        // A throwaway instance carries the field's text so the comparison can go through equals.
        final BackgroundImageConfiguration config = new BackgroundImageConfiguration();
        config.FILENAME = fileSystemFilename.getText();
        if (!config.equals(theConfiguration))
            return true;
        return false;
    }

    public JComponent createComponent()
    {
        myComponent = new JPanel();
        myComponent.setLayout(new GridBagLayout());

        final GridBagConstraints gb = new GridBagConstraints();
        final Insets defaultInsets = new Insets(5,5,5,0);
        gb.insets = defaultInsets;
        gb.weightx = 0;
        gb.weighty = 0;
        gb.gridx = 0;
        gb.gridy = 0;
        gb.fill = GridBagConstraints.HORIZONTAL;

        final JLabel imageLabel = new JLabel("Image: ");
        add(imageLabel, gb);
        gb.gridx++;
        // The field spans columns 1 to 5, so the button that follows goes in column 6.
        gb.gridwidth = 5;

        fileSystemFilename = new JTextField();
        final Dimension fieldPreferredSize = new Dimension(200, fileSystemFilename.getPreferredSize().height);
        fileSystemFilename.setPreferredSize(fieldPreferredSize);
        add(fileSystemFilename, gb);
        gb.insets = defaultInsets;

        // 1 + 5 = 6 puts the button just right of the field, and zero insets keep it flush against
        // it.
        gb.gridx += 5;
        gb.gridwidth = 1;
        gb.insets = new Insets(0,0,0,0);
        final JButton btnBrowse = new JButton("...");
        // Square button whose side equals the text field's preferred height, held fixed by setting
        // preferred, minimum and maximum size alike.
        Dimension d = new Dimension(fileSystemFilename.getPreferredSize().height, fileSystemFilename.getPreferredSize().height);
        btnBrowse.setPreferredSize(d);
        btnBrowse.setMinimumSize(d);
        btnBrowse.setMaximumSize(d);
        add(btnBrowse, gb);
        gb.insets = defaultInsets;
        btnBrowse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectImage();
            }
        });

        // An empty filler panel one row down, in a column beyond the others, takes all spare space
        // with both weights at 1, keeping the controls packed at the top left.
        gb.gridx = 10;
        gb.gridy++;
        gb.weightx = 1.0;
        gb.weighty = 1.0;
        gb.fill = GridBagConstraints.BOTH;
        add(new JPanel(), gb);

        return myComponent;
    }

    public Icon getIcon()
    {
        return null;
    }

    private void add(final JComponent component, final GridBagConstraints gb)
    {
        myComponent.add(component, gb);
    }

    private void selectImage()
    {
        JFileChooser fileChooser = null;
        // A non-empty path opens the chooser there; for a file path, JFileChooser starts in that
        // file's folder.
        if (fileSystemFilename.getText() != null && !fileSystemFilename.getText().equals(""))
        {
            fileChooser = new JFileChooser(fileSystemFilename.getText());
        }
        else
        {
            fileChooser = new JFileChooser();
        }
        fileChooser.setDialogTitle("Select Image:");
        File fileToOpen = null;
        // Repeats until the user cancels or picks a file that exists; a missing file shows an
        // error and reopens the dialog, and cancelling leaves the field unchanged.
        for ( ; ;)
        {
            int res = fileChooser.showOpenDialog(myComponent);
            if (res != JFileChooser.APPROVE_OPTION)
                break;
            fileToOpen = fileChooser.getSelectedFile();
            if (fileToOpen.exists())
            {
                fileSystemFilename.setText(fileToOpen.getPath());
                break;
            }
            JOptionPane.showMessageDialog(myComponent, MessageFormat
                    .format("File {0} does not exist.", new Object[]
                    {fileToOpen.toString()}), "File Error", JOptionPane.ERROR_MESSAGE);
        }


    }

}
