package font;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The font families the reader can use: the system's default, then every font file in the font
 * folder (PATH.getFontDir), by its file name without the extension.
 */
public class FontConfigManager {

    public static final String DEFAULT_FONT = "默认字体";
    public static FontConfigManager sInstance;

    public static synchronized FontConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new FontConfigManager();
        }
        return sInstance;
    }

    public List<String> getFontList() {
        ArrayList<String> fonts = new ArrayList<>();
        fonts.add(DEFAULT_FONT);
        File[] files = new File(PATH.getFontDir()).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
                if (f.isFile() && (ext.equals("ttf") || ext.equals("otf"))) {
                    fonts.add(name.substring(0, dot));
                }
            }
        }
        return fonts;
    }

    /** the file of a font family, or null for the default font or a family with no file */
    public File getFontFile(String family) {
        if (family == null || family.length() == 0 || DEFAULT_FONT.equals(family)) {
            return null;
        }
        for (String ext : new String[]{".ttf", ".otf"}) {
            File f = new File(PATH.getFontDir(), family + ext);
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }
}
