// Stand-in: maker's UI library.
package rma.util;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class RMAIO {
    public static void postError(Component parent, String message) {
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(message);
        } else {
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE));
        }
    }
}
