/*
 * Base for the collapsible sections of a station editing form, each holding a name, a padded title
 * and a description. The constructor creates a placeholder Section on the shell. draw disposes it
 * and builds the real one through the shared edit toolkit under the given parent, then passes a
 * grid-layout client composite to the subclass's drawSection. setEnabled, setExpanded, isEnabled
 * and the initSection overloads act on whichever Section is current, so after draw they reach the
 * rebuilt one. Subclasses also supply razValues, initModel and fillFromModel to reset their
 * widgets and exchange values with a StationModel.
 */
package fr.lorlerex.nemo.ui.object;

import fr.lorlerex.nemo.input.StationModel;
import fr.lorlerex.nemo.ui.Application;
import fr.lorlerex.nemo.ui.EditStation;
import fr.lorlerex.nemo.ui.ViewEdit;
import fr.lorlerex.nemo.util.Formatter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Abstract classes for all sections to display . Used for generazing the
 * methods for all the sections.
 */
public abstract class NemoSection implements UIobject {

  /** Section DCHISTORY */
  public static final String S_DCHIST = "dcHistory";
  /** Section COMMENT */
  public static final String S_COMMENT = "comment";
  /** Section SURFACE */
  public static final String S_SURFACE = "surfaceSamples";
  /** Section OFFSETTU */
  public static final String S_OFFSETTU = "offsetTU";
  /** Section TIME */
  public static final String S_TIME = "time";
  /** Section DATE */
  public static final String S_DATE = "date";
  /** Section LATITUDE */
  public static final String S_LAT = "latitude";
  /** Section LONGITUDE */
  public static final String S_LON = "longitude";
  /** Section DEPTH */
  public static final String S_DEPTH = "bottomDepth";
  /** Section ENDLAT */
  public static final String S_ELAT = "endLatitude";
  /** Section ENDLON */
  public static final String S_ELON = "endLongitude";
  /** Section ENDDEPTH */
  public static final String S_EDEPTH = "endDepth";
  /** Section SENSORDEPTH */
  public static final String S_SENSORDEPTH = "sensorDepth";
  /** Section MAGNETIC */
  public static final String S_MAGNETIC = "magneticDeclination";

  public static final String S_SAMPLINGRATE = "samplingRate";

  public static final String S_EDATE = "endDate";
  public static final String S_ETIME = "endTime";
  public static final String QC = "QC";
  /** Section REFERENCE */
  public static final String S_STATIONNUMBER = "reference";
  public static final String S_DATATYPE = "dataType";
  public static final String S_QCFLAG = "qcFlag";

  /**
   * A text area with a title and a description.
   */
  protected Section section;

  /**
   * The section name.
   */
  protected String name;

  /**
   * Section title.
   */
  private String title;

  /**
   * Section description.
   */
  private String description;

  public NemoSection(final Shell shell, final String name,
      final String sectionTitle, final String sectionDescription) {
    super();

    // Creation of the section.
    section = new Section(shell, SWT.NONE);

    this.name = name;
    // The title goes through the formatter's padString with a width of 40; draw gives the section
    // a Courier font, which is fixed-width.
    title = Formatter.getSingleton().padString(sectionTitle, 40);
    description = sectionDescription;
  }

  public void dispose() {
    section.dispose();

  }

  @Override
  public void draw(final Composite parent) {
    // The section from the constructor or from an earlier draw is disposed first. Calling draw
    // again therefore replaces the section instead of adding a second one, and anything set on the
    // old section is lost.
    section.dispose();
    section = ViewEdit.toolkitEdition.createSection(parent,
        ExpandableComposite.TWISTIE | ExpandableComposite.COMPACT
            | Section.DESCRIPTION | Section.TITLE_BAR);

    // Each draw creates a new Font. The dispose listener below frees it together with the section,
    // so repeated draws do not keep old fonts alive.
    final Font font = new Font(Application.display, "Courier", 10, SWT.NORMAL);
    section.setFont(font);
    section.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(final DisposeEvent e) {
        font.dispose();
      }
    });

    // Mise a jour de la composite formEdition lors d'une modification de la
    // taille de la section.
    section.addExpansionListener(new ExpansionAdapter() {
      @Override
      public void expansionStateChanged(final ExpansionEvent e) {
        // Expanding or collapsing changes the section's height, so the shared edit form reflows to
        // update its layout and scrolling.
        EditStation.formEdition.reflow(true);
      }
    });

    section.setText(title);
    section.setDescription(description);
    final Composite sectionClient = ViewEdit.toolkitEdition
        .createComposite(section);
    sectionClient.setLayout(new GridLayout());
    // Subclasses must add their widgets to sectionClient inside drawSection, before setClient
    // makes it the section's expandable content.
    drawSection(sectionClient);
    section.setClient(sectionClient);
  }

  protected abstract void drawSection(Composite sectionClient);

  public abstract void razValues();

  public void setEnabled(final boolean bool) {
    section.setEnabled(bool);
    // Disabling also collapses the section and greys its title bar. Enabling only restores the
    // black title and leaves the expansion state as it was.
    if (!bool) {
      section.setExpanded(bool);
      section.setTitleBarForeground(Display.getCurrent().getSystemColor(
          SWT.COLOR_GRAY));

    } else {
      section.setTitleBarForeground(Display.getCurrent().getSystemColor(
          SWT.COLOR_BLACK));
    }
  }

  public void setExpanded(final boolean b) {
    section.setExpanded(b);
  }

  public boolean isEnabled() {
    return section.isEnabled();
  }

  /**
   * Reparents the current section. If this is called before draw, it moves the placeholder, which
   * draw then disposes.
   */
  public void initSection(final ScrolledForm parentForm) {
    section.setParent(parentForm);
  }

  public void initSection(final Composite parentComposite) {
    section.setParent(parentComposite);
  }

  /**
   * Subclasses implement this to write their state into the model, while fillFromModel reads the
   * model back into their widgets.
   */
  public abstract void initModel(StationModel model);

  public abstract void fillFromModel(StationModel model);
}
