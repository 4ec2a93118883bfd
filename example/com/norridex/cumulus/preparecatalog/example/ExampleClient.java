/*
 * Builds the whole client-side setup the plug-in and its tests run against, all in memory. The
 * constructor registers the field definitions of three filter modules, grants the user rights on
 * Photos and Archive plus two server rights, gives Photos two fields, and adds asset handling sets
 * for the server and for one user. Construction only fills this state. start() must then load the
 * plug-in and make the collection current and selected, which is what lets the menu items react.
 * main does both on the Swing event thread and puts the application's menu bar into a frame before
 * calling start().
 */
package com.norridex.cumulus.preparecatalog.example;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.StringEnumList;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.ejp.EJPContext;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.modules.RegistryManager;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.Preferences;
import com.norridex.cumulus.prefs.ServerRoot;
import com.norridex.cumulus.preparecatalog.PrepareCatalogEJP;
import com.norridex.cumulus.preparecatalog.PrepareCatalogForEXIF;
import com.norridex.cumulus.preparecatalog.PrepareCatalogForIPTC;
import com.norridex.cumulus.preparecatalog.PrepareCatalogForXMP;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.ui.RecordCollection;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Plays the client's part for the plug-in: fills the client stand-in, opens a window with the
 * Records menu, loads PrepareCatalogEJP and makes a record collection current.
 */
public class ExampleClient {
    /**
     * Fixed field IDs that the tests use to look fields up. The constructor files HEADLINE, CITY
     * and URGENCY under the IPTC module, the two exposure fields under EXIF, and CREATOR_TOOL and
     * LABEL under XMP.
     */
    public static final GUID HEADLINE = new GUID("{6A1F3C20-0B7E-4C51-9D2A-1E5B7C9D0001}");
    public static final GUID CITY = new GUID("{6A1F3C20-0B7E-4C51-9D2A-1E5B7C9D0002}");
    public static final GUID URGENCY = new GUID("{6A1F3C20-0B7E-4C51-9D2A-1E5B7C9D0003}");
    public static final GUID EXPOSURE_TIME = new GUID("{6A1F3C20-0B7E-4C51-9D2A-1E5B7C9D0011}");
    public static final GUID EXPOSURE_PROGRAM = new GUID("{6A1F3C20-0B7E-4C51-9D2A-1E5B7C9D0012}");
    public static final GUID CREATOR_TOOL = new GUID("{6A1F3C20-0B7E-4C51-9D2A-1E5B7C9D0021}");
    public static final GUID LABEL = new GUID("{6A1F3C20-0B7E-4C51-9D2A-1E5B7C9D0022}");

    /**
     * Public so that main can take its menu bar and the tests can add, select and read record
     * collections through it.
     */
    public final Application application = new Application();
    public final UserContext userContext = new UserContext();
    /**
     * The user name given here is the one the constructor later looks up in getUsers() to add a
     * user-level asset handling set.
     */
    public final ServerRoot serverRoot = new ServerRoot("anna");
    public final Catalog photos = new Catalog("Photos");
    public final Catalog archive = new Catalog("Archive");
    public final Catalog press = new Catalog("Press");
    /**
     * One session spans all three catalogs. Its Preferences wrap serverRoot, so server settings
     * the plug-in changes end up in the same object the tests read back.
     */
    public final RecordCollection recordCollection = new RecordCollection(
            new CumulusSession(userContext, new Preferences(serverRoot)), photos, archive, press);

    public ExampleClient() {
        // The filter modules' fields; field types: 0 string, 1 integer, 5 picture, 6 real, 7 string enum list.
        ModuleRegistry registry = RegistryManager.getInstance().getNativeModuleRegistry();
        GUID iptc = PrepareCatalogForIPTC.IPTC_FILTER_GUID;
        registry.addRecordField(field(iptc, HEADLINE, 0, "Headline", "Schlagzeile"));
        registry.addRecordField(field(iptc, CITY, 0, "City", "Stadt"));
        registry.addRecordField(enumField(iptc, URGENCY, "Urgency", "Dringlichkeit", "High", "Hoch", "Low", "Niedrig"));
        // The thumbnail uses the plug-in's own GUID_THUMBNAIL rather than a local ID. The IPTC
        // test expects it to be created with only when-adding, when-updating and auto-extend,
        // unlike the editable fields.
        registry.addRecordField(field(iptc, PrepareCatalogForIPTC.GUID_THUMBNAIL, 5, "Thumbnail", "Vorschaubild"));
        GUID exif = PrepareCatalogForEXIF.EXIF_FILTER_GUID;
        registry.addRecordField(field(exif, EXPOSURE_TIME, 6, "Exposure Time", "Belichtungszeit"));
        registry.addRecordField(enumField(exif, EXPOSURE_PROGRAM, "Exposure Program", "Belichtungsprogramm",
                "Manual", "Manuell", "Automatic", "Automatisch"));
        GUID xmp = PrepareCatalogForXMP.XMP_FILTER_GUID;
        registry.addRecordField(field(xmp, CREATOR_TOOL, 0, "Creator Tool", "Erstellerwerkzeug"));
        registry.addRecordField(enumField(xmp, LABEL, "Label", "Etikett", "Red", "Rot", "Green", "Gr\u00fcn"));

        // The user may change the settings of Photos and Archive, not of Press, and both kinds of
        // asset handling sets on the server.
        userContext.grantPermission("$ModifyCatalogSettings", photos);
        userContext.grantPermission("$ModifyCatalogSettings", archive);
        userContext.grantServerPermission("$ModifySharedAssetHandlingSet");
        userContext.grantServerPermission("$ManageUserAssetHandlingSet");

        // Photos already has Headline set right and City not saved and not editable.
        CatalogFieldList photoFields = photos.getProperties().getCatalogRecordFieldList();
        // Headline is made saved and editable, so the IPTC scan of Photos skips it. City keeps its
        // default settings, so that scan reports it as "will be updated".
        CatalogField headline = photoFields.createCatalogField(HEADLINE, 0, 0);
        headline.setName(0, "Headline");
        headline.setWhenSaving(true);
        headline.setUserEditable(true);
        photoFields.createCatalogField(CITY, 0, 0).setName(0, "City");

        // The second argument is the starting write-back value that getWriteMDToAssets returns.
        // The IPTC and XMP wizards turn Standard's 0 into 1 and leave Web Publishing's 2 as it is.
        serverRoot.getServerSettings().getAssetHandlingSetList().add(new AssetHandlingSet("Standard", 0));
        serverRoot.getServerSettings().getAssetHandlingSetList().add(new AssetHandlingSet("Web Publishing", 2));
        // This user-level set is listed after the two server sets on the wizards' asset handling
        // page.
        serverRoot.getUsers().getUser("anna").getAssetHandlingSetList().add(new AssetHandlingSet("Anna's Uploads", 0));
    }

    /**
     * The fourth constructor argument, 0, appears as the second number of "type 7/0" in the tests'
     * expected strings. A field created from this entry carries the names {0=name, 2=germanName}.
     */
    private static FieldListEntry field(GUID module, GUID field, int fieldType, String name, String germanName) {
        FieldListEntry entry = new FieldListEntry(module, field, fieldType, 0, name);
        entry.setName(2, germanName);
        return entry;
    }

    /**
     * The enum values get IDs 1 and 2, each with a text for language index 2. For example, the
     * EXIF test reads getEnumName(1, 2) as "Manuell" on the created Exposure Program field.
     */
    private static FieldListEntry enumField(GUID module, GUID field, String name, String germanName,
            String first, String germanFirst, String second, String germanSecond) {
        FieldListEntry entry = field(module, field, 7, name, germanName);
        StringEnumList values = new StringEnumList();
        values.add(1, first);
        values.add(2, second);
        values.addTranslation(1, 2, germanFirst);
        values.addTranslation(2, 2, germanSecond);
        entry.setStringEnumList(values);
        return entry;
    }

    /** Loads the plug-in, opens the collection and makes it current. */
    public void start() {
        // The plug-in is initialized first, so that its menu items exist when the selection event
        // fires. Only that event enables them; adding and setting the collection as current does
        // not.
        new PrepareCatalogEJP().initialize(new EJPContext());
        application.getRecordCollections().add(recordCollection);
        application.setCurrentRecordCollection(recordCollection);
        application.fireRecordSelectionChanged(recordCollection);
    }

    /**
     * log4j is configured at INFO. All Swing objects are created inside invokeLater, and start()
     * runs once the frame is visible.
     */
    public static void main(String[] args) {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.INFO);
        SwingUtilities.invokeLater(() -> {
            ExampleClient client = new ExampleClient();
            JFrame frame = new JFrame("Asset client (example)");
            frame.setJMenuBar(client.application.getMenuBar().getJMenuBar());
            frame.add(new JLabel("  Collection: Photos, Archive, Press. Use the Records menu."));
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(500, 200);
            frame.setVisible(true);
            client.start();
        });
    }
}
