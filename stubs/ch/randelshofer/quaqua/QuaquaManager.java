/*
 * Stand-in for the Quaqua look and feel library, which Maven Central does not serve. It holds
 * only the member Vivisector calls and names a look and feel that every JRE has.
 */
package ch.randelshofer.quaqua;

import javax.swing.UIManager;

public class QuaquaManager {

    public static String getLookAndFeelClassName() {
        return UIManager.getCrossPlatformLookAndFeelClassName();
    }
}
