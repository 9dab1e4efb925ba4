/*
 * Shows an image fetched from a port's location in an undecorated, translucent frame, with a text
 * label drawn over the picture. A mouse press picks a drag mode (move, or aspect-keeping resize
 * from the bottom-right corner), drags change the frame's location or size, and the release stores
 * the result. A right-click opens a PortWindowPopup whose items send their command strings back to
 * actionPerformed, which dispatches on them. The setSize and setLocation overrides copy each new
 * geometry into the Port, so the Port always holds the window's last size and position. The image
 * must be loaded and the port's original size set before any scaling, because every scale method
 * divides by that size.
 */
package com.solvero.netglance;

import com.sun.jna.platform.WindowUtils;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * This class represents a port to another machine.  It's a window that displays
 * periodically updating information from another location.
 */
public class PortWindow extends javax.swing.JFrame implements java.awt.event.MouseListener, java.awt.event.MouseMotionListener, java.awt.event.ActionListener {
    
    public static final int TRACKER_ID = 0;
    /**
     * Smallest width and height, in pixels, that a drag resize may produce; a smaller result is
     * clamped to this.
     */
    public static final int MIN_DIMENSION = 32;
    
    /**
     * Side, in pixels, of the bottom-right square where the cursor becomes a resize arrow and a
     * press starts a scaling drag.
     */
    private static final int GROWBOX = 10;
    private static final int MIN_TAG_HEIGHT = 24;
    private static final int MIN_TAG_WIDTH = 300;
    /**
     * Height kept free for the Mac OS X menu bar: full-screen modes subtract it from the screen
     * height and push the window down by it, and toFront treats it as the top edge.
     */
    private static final int MAC_MENU_SIZE = 22;
    
    /**
     * Drag modes: mousePressed sets MOVE or SCALE, mouseDragged reads the mode, and mouseReleased
     * sets it back to NORMAL.
     */
    private static final int NORMAL = 0;
    private static final int MOVE = 1;
    private static final int RESIZE = 2;
    private static final int SCALE = 3;
    
    private static final String LOAD_ERR = "Error loading image: ";
    private static final String[] types = new String[]{".jpg", ".gif", ".png"};
    
    private Port port;
    /**
     * Last pointer position, in window coordinates, that drag deltas are measured from.
     */
    private java.awt.Point mouseOffset;
    private PicturePanel picPanel;
    private JLabel tag;
    private int mouseMode;
    private PortWindowPopup popup;
    
    /** Creates a new instance of PortWindow */
    public PortWindow(Port port) throws IOException, UnsupportedContentException {
        this.port = port;
        
        setUndecorated(true);
        // A frame must be undecorated before it can take a background with zero alpha; the
        // window's overall opacity then comes from the port's alpha in resetAlpha.
        setBackground(new Color(0, 0, 0, 0));
        resetAlpha();
        setTitle(port.getName());
        setIconImage(new javax.swing.ImageIcon(ClassLoader.getSystemResource(
                NetGlance.FRAME_ICON)).getImage());
        setFocusableWindowState(true);
        
        mouseOffset = new java.awt.Point();
        mouseMode = NORMAL;
        addMouseListener(this);
        addMouseMotionListener(this);
        
        picPanel = new PicturePanel();
        // The image is loaded first so its natural size can be recorded as the port's original
        // size, which the scale methods and the "Original Size" command depend on.
        picPanel.setImageURL(port.getLocation());
        port.setOriginalSize(picPanel.getImageIconSize());
        
        setSize(port.getSize());
        if (port.getPosition() == null) {
            // this window was just created, center it over main window
            setLocationRelativeTo(NetGlance.getMainWindow());
            port.setPosition(getLocation());
        }
        setLocation(port.getPosition());
        
        // set up window with label
        getContentPane().add(picPanel);
        tag = new JLabel();
        // A right-click menu that fits in the window comes into the layered pane with its layer as
        // the constraint. The layout leaves it out, and it keeps its own bounds.
        getLayeredPane().setLayout(new java.awt.BorderLayout() {
            public void addLayoutComponent(java.awt.Component comp, Object constraints) {
                if (constraints == null || constraints instanceof String) {
                    super.addLayoutComponent(comp, constraints);
                }
            }
        });
        // The label fills the whole layered pane, so its horizontal and vertical alignment decide
        // where the text sits inside the window.
        getLayeredPane().add(tag, java.awt.BorderLayout.CENTER);
        // The palette layer lies above the content layer, so the label is painted over the
        // picture.
        getLayeredPane().setLayer(tag, JLayeredPane.PALETTE_LAYER.intValue());
        
        // A valid registration applies the port's saved label text and style; otherwise the notice
        // text is centred in a bold 24-point default font.
        if (Registration.isValid()) {
            tag.setText(port.getLabelText());
            tag.setHorizontalAlignment(port.getLabelHalign());
            tag.setVerticalAlignment(port.getLabelValign());
            tag.setForeground(port.getLabelColor());
            tag.setFont(port.getLabelFont());
        } else {
            tag.setText(Registration.NAG);
            tag.setHorizontalAlignment(SwingConstants.CENTER);
            tag.setFont(new Font(null, Font.BOLD, 24));
        }
    }
    
    public Port getPort() {
        return port;
    }
    
    public void refresh() throws IOException {
        // The cached image is dropped before reloading so a new copy is fetched; unsupported
        // content is only printed, the window still repaints, and an IOException reaches the
        // caller.
        picPanel.flushImage();
        try {
            picPanel.setImageURL(port.getLocation());
        } catch (UnsupportedContentException e) {
            System.err.println(e);  // just ignore the garbled refresh
        }
        repaint();
    }
    
    private void resetAlpha() {
        // The port keeps alpha in tenths, so a stored 7 gives an opacity of 0.7.
        WindowUtils.setWindowAlpha(this, port.getAlpha() / 10f);
    }
    
    public void flush() {
        picPanel.flushImage();
    }
    
    public java.awt.Dimension scale(java.awt.Dimension dim) {
        // Keeps the image's aspect by changing the height for landscape or square images and the
        // width for portrait ones; with an original of 400x200 (aspect 2), a drag to 300x250
        // becomes 300x150.
        double aspect =
                port.getOriginalSize().getWidth() / port.getOriginalSize().getHeight();
        java.awt.Dimension d = new java.awt.Dimension(dim);
        if (aspect >= 1) {
            d.height = (int) (dim.getWidth() / aspect);
        } else {
            d.width = (int) (dim.getHeight() * aspect);
        }
        return d;
    }
    
    /**
     *		This method takes any Dimension, and returns a
     *		 new dimension scaled down/up for a "fit"
     */
    public java.awt.Dimension scaleFit(java.awt.Dimension dim) {
        // With a 4:3 image and a 1440x878 area (ratio about 1.64), the image is narrower, so the
        // width becomes 878 × 4/3 = 1170 and 1170x878 fits inside the area.
        double aspect =
                port.getOriginalSize().getWidth() / port.getOriginalSize().getHeight();
        double screenRatio = dim.getWidth() / dim.getHeight();
        java.awt.Dimension d = new java.awt.Dimension(dim);
        // see if image is proportionally wider than screen
        if (aspect >= screenRatio) {
            d.height = (int) (dim.getWidth() / aspect);
        } else {
            d.width = (int) (dim.getHeight() * aspect);
        }
        return d;
    }
    
    /**
     *		This method takes any Dimension, and
     *		returns a new dimension scaled down/up for a "fill"
     */
    public java.awt.Dimension scaleFill(java.awt.Dimension dim) {
        // The reverse of scaleFit: one side matches dim and the other overflows it, so with a 4:3
        // image and a 1440x878 area the height becomes 1440 ÷ 4/3 = 1080, giving 1440x1080.
        double aspect =
                port.getOriginalSize().getWidth() / port.getOriginalSize().getHeight();
        double screenRatio = dim.getWidth() / dim.getHeight();
        java.awt.Dimension d = new java.awt.Dimension(dim);
        // see if image is proportionally narrower than screen
        if (aspect < screenRatio) {
            d.height = (int) (dim.getWidth() / aspect);
        } else {
            d.width = (int) (dim.getHeight() * aspect);
        }
        return d;
    }
    
    @Override
    public void setSize(java.awt.Dimension size) {
        super.setSize(size);
        // Each resize, whether by drag, menu or constructor, is recorded in the port here.
        port.setSize(size);
    }
    
    @Override
    public void toFront() {
        java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        int menuBarHeight = 0;
        if (NetGlance.MAC_OS_X) {
            menuBarHeight = MAC_MENU_SIZE;
        }
        // The window counts as off-screen when it lies wholly left of, right of or below the
        // primary screen, or when its bottom edge is above the menu bar; it is then centred over
        // the main window again.
        if (getLocation().x + getSize().width < 0 || getLocation().x > screen.width || getLocation().y > screen.height || getLocation().y + getSize().height < menuBarHeight) {
            resetPosition();
        }
        super.toFront();
    }
    
    public void resetPosition() {
        setLocationRelativeTo(NetGlance.getMainWindow());
        port.setPosition(getLocation());
        // This calls the superclass version so the off-screen check in toFront is not run again.
        super.toFront();
    }
    
    public void setLocation(java.awt.Point loc) {
        super.setLocation(loc);
        port.setPosition(loc);
    }
    
    public void setVisible(boolean vis) {
        super.setVisible(vis);
        // After the window is shown, the port's stored size is applied again.
        setSize(port.getSize());
    }
    
    public void actionPerformed(java.awt.event.ActionEvent e) {
        if (PortWindowPopup.DELETE.equals(e.getActionCommand())) {
            int confirmed = JOptionPane.showConfirmDialog(this, "Permanently delete this image\nfrom " + port.getName() + "?", "NetGlance", JOptionPane.YES_NO_OPTION);
            if (confirmed == JOptionPane.YES_OPTION) {
                // Only the port's entry in the list is removed, keyed by its ID, and only after
                // the user answers yes.
                NetGlance.portlist.remove(port.getID());
            }
        } else if (PortWindowPopup.REFRESH.equals(e.getActionCommand())) {
            try {
                refresh();
            } catch (IOException ioe) {
                System.err.println(ioe);
            }
        } else if (PortWindowPopup.SETUP.equals(e.getActionCommand())) {
            NetGlance.showMainWindow();
        } else if (PortWindowPopup.ORIGINAL.equals(e.getActionCommand())) {
            // Resizes to the original size while keeping the centre fixed: at (100,100) with size
            // 200x100 the centre is (200,150), so an original of 400x300 lands at (0,150-150) =
            // (0,0).
            java.awt.Point loc = port.getPosition();
            java.awt.Dimension size = port.getSize();
            java.awt.Point center = new java.awt.Point(loc.x + (size.width / 2), loc.y + (size.height / 2));
            java.awt.Dimension original = port.getOriginalSize();
            setSize(original);
            setLocation(new java.awt.Point(center.x - (original.width / 2), center.y - (original.height / 2)));
            toFront();
        } else if (PortWindowPopup.MIN.equals(e.getActionCommand())) {
            setExtendedState(ICONIFIED);
        } else if (PortWindowPopup.DEACTIVATE.equals(e.getActionCommand())) {
            // Pause only sets the flag; Resume clears it and also calls start on the port.
            port.setPaused(true);
        } else if (PortWindowPopup.ACTIVATE.equals(e.getActionCommand())) {
            port.setPaused(false);
            port.start();
        } else if (PortWindowPopup.CLOSE.equals(e.getActionCommand())) {
            // Close marks the port inactive and disposes of the window, but the port stays in the
            // list.
            port.setActive(false);
            dispose();
        } else if (PortWindowPopup.QUIT.equals(e.getActionCommand())) {
            System.exit(0);
        } else if (PortWindowPopup.MORE_T.equals(e.getActionCommand())) {
            // Lower alpha means more transparency; the popup enables this only while alpha is
            // above Port.MIN_ALPHA.
            port.setAlpha(port.getAlpha() - 1);
            resetAlpha();
        } else if (PortWindowPopup.LESS_T.equals(e.getActionCommand())) {
            port.setAlpha(port.getAlpha() + 1);
            resetAlpha();
        } else if (PortWindowPopup.NO_T.equals(e.getActionCommand())) {
            port.setAlpha(Port.MAX_ALPHA);
            resetAlpha();
        } else if (PortWindowPopup.MAX.equals(e.getActionCommand())) {
            // Stretches to the whole screen without keeping the aspect; on Mac OS X the window
            // starts below the menu bar and is that much shorter.
            java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
            java.awt.Point pos = new java.awt.Point(0, 0);
            if (NetGlance.MAC_OS_X) {
                screen.height -= MAC_MENU_SIZE;
                pos.y = MAC_MENU_SIZE;
            }
            setLocation(pos);
            setSize(screen);
        } else if (PortWindowPopup.SCALEMAX.equals(e.getActionCommand())) {
            java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
            if (NetGlance.MAC_OS_X) {
                screen.height -= MAC_MENU_SIZE;
            }
            // The fitted size is centred within the usable area, and then moved down by the menu
            // bar height on Mac OS X.
            java.awt.Dimension d = scaleFit(screen);
            java.awt.Point center = new java.awt.Point(
                    (screen.width / 2) - (d.width / 2),
                    (screen.height / 2) - (d.height / 2));
            if (NetGlance.MAC_OS_X) {
                center.y += MAC_MENU_SIZE;
            }
            setLocation(center);
            setSize(d);
        } else if (PortWindowPopup.SCALEFILL.equals(e.getActionCommand())) {
            java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
            if (NetGlance.MAC_OS_X) {
                screen.height -= MAC_MENU_SIZE;
            }
            java.awt.Dimension d = scaleFill(screen);
            java.awt.Point center = new java.awt.Point(
                    (screen.width / 2) - (d.width / 2),
                    (screen.height / 2) - (d.height / 2));
            if (NetGlance.MAC_OS_X) {
                center.y += MAC_MENU_SIZE;
            }
            setLocation(center);
            setSize(d);
        } else if (PortWindowPopup.LABEL.equals(e.getActionCommand())) {
            editLabel();
        } else {
            System.out.println(e.getActionCommand());
        }
    }
    
    /**
     *  presents a label-edit dialog box.
     */
    private void editLabel() {
        PortLabelDialog dialog = new PortLabelDialog(this, tag);
        dialog.setVisible(true);
    }
    
    ////////////////////////
    // mouse interaction for
    // dragging window
    ////////////////////////
    public void mouseDragged(java.awt.event.MouseEvent me) {
        // Deltas run from the last recorded pointer position, not from where the drag began.
        int xdiff = me.getX() - mouseOffset.x;
        int ydiff = me.getY() - mouseOffset.y;
        if (mouseMode == MOVE) {
            setLocation(new java.awt.Point(getLocation().x + xdiff, getLocation().y + ydiff));
        } else if (mouseMode == RESIZE || mouseMode == SCALE) {
            java.awt.Dimension d = new java.awt.Dimension(getSize().width + xdiff, getSize().height + ydiff);
            // A clamped axis keeps its old offset, so that side grows again only after the pointer
            // moves back past the point where clamping began.
            if (d.width < MIN_DIMENSION) {
                d.width = MIN_DIMENSION;
            } else {
                mouseOffset.x = me.getX();
            }
            if (d.height < MIN_DIMENSION) {
                d.height = MIN_DIMENSION;
            } else {
                mouseOffset.y = me.getY();
            }
            if (mouseMode == SCALE) {
                // In SCALE mode one side is then changed to match the image's aspect.
                d = scale(d);
            }
            setSize(d);
        }
    }
    
    public void mouseMoved(java.awt.event.MouseEvent me) {
        // The resize cursor appears only while the pointer is strictly inside the bottom-right
        // GROWBOX square.
        if (me.getX() > getSize().width - GROWBOX && me.getX() < getSize().width && me.getY() > getSize().height - GROWBOX && me.getY() < getSize().height) {
            setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.SE_RESIZE_CURSOR));
        } else {
            setCursor(java.awt.Cursor.getDefaultCursor());
        }
    }
    
    public void mouseClicked(java.awt.event.MouseEvent me) {
        // A double left-click minimizes the window.
        if (me.getClickCount() == 2 && me.getButton() == java.awt.event.MouseEvent.BUTTON1) {
            setExtendedState(ICONIFIED);
        }
    }
    
    public void mouseEntered(java.awt.event.MouseEvent me) {
    }
    
    public void mouseExited(java.awt.event.MouseEvent me) {
    }
    
    public void mousePressed(java.awt.event.MouseEvent me) {
        // The popup is built once, on the first right-click, and reused after that.
        if (me.isPopupTrigger() || me.getButton() == java.awt.event.MouseEvent.BUTTON3) {
            if (popup == null) {
                popup = new PortWindowPopup(this);
            }
            popup.show(this, me.getX(), me.getY());
        } else {
            mouseOffset = me.getPoint();
            // A press in the bottom-right square starts a scaling drag; a press anywhere else
            // starts a move.
            if (mouseOffset.x > getSize().width - GROWBOX && mouseOffset.y > getSize().height - GROWBOX) {
                mouseMode = SCALE;
            } else {
                mouseMode = MOVE;
            }
        }
    }
    
    public void mouseReleased(java.awt.event.MouseEvent me) {
        // Stores the final geometry in the port once the drag ends.
        if (mouseMode == MOVE) {
            port.setPosition(getLocation());
        } else if (mouseMode == RESIZE || mouseMode == SCALE) {
            port.setSize(getSize());
        }
        mouseMode = NORMAL;
    }
}
