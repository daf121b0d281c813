package valviza.gpromskit.views.palette;

import com.google.common.annotations.VisibleForTesting;
import com.valviza.swing.FadingBackgroundButton;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valviza.common.swing.palette.DisplayOptions;
import valviza.common.swing.palette.StandardIconSizes;

/**
 * Popup with a vertical slider and a column of label buttons that switch the palette style and
 * icon size. Slider values run from 0 (Text Only) through the Icons & Text and Small Icons
 * positions up to the large icon size. Above Small Icons the value is the icon size itself.
 */
public class PaletteDisplayOptionsPopupMenu {
    private static final int LARGE_ICON_SIZE = StandardIconSizes.LARGE.size;
    private static final int MEDIUM_ICON_SIZE = StandardIconSizes.MEDIUM.size;
    private static final int SMALL_ICON_SIZE = StandardIconSizes.SMALL.size;
    /**
     * Major ticks fall at multiples of this spacing from 0, so Icons & Text sits on the first tick
     * above Text Only. Half of it is the band width used by SliderListener.
     */
    private static final int SLIDER_MAJOR_TICK_SPACING = (LARGE_ICON_SIZE - SMALL_ICON_SIZE) / 2;
    private static final int SLIDER_PREFERRED_WIDTH = 30;
    protected static final int SLIDER_PREFERRED_HEIGHT = 140;
    private static final Insets SLIDER_BUTTON_LABEL_INSETS = new Insets(3, 3, 3, 3);

    private final JPopupMenu m_PopupMenu;
    private final JSlider m_Slider;

    /**
     * Map of descriptions for displayed slider labels to the position where the slider should be
     * set if the user selections the particular label.
     * 
     */
    enum SliderLabels {
        /**
         * Order matters: buttons are laid out top to bottom in this order, matching the vertical
         * slider whose maximum is at the top. Adding a value needs two more rows in
         * createPanelWithButtons.
         */
        LARGE_ICONS(LARGE_ICON_SIZE, "Large Icons"), //
        MEDIUM_ICONS(MEDIUM_ICON_SIZE, "Medium Icons"), //
        SMALL_ICONS(SMALL_ICON_SIZE, "Small Icons"), //
        ICONS_AND_TEXT(SLIDER_MAJOR_TICK_SPACING, "Icons & Text"), //
        TEXT_ONLY(0, "Text Only");

        private int m_SliderPos;
        private String m_Label;

        private SliderLabels(int pos, String label) {
            m_SliderPos = pos;
            m_Label = label;
        }

        public int getSliderPos() {
            return m_SliderPos;
        }

        public String getLabel() {
            return m_Label;
        }
    };

    public PaletteDisplayOptionsPopupMenu(DisplayOptions displayOptions) {
        m_PopupMenu = new JPopupMenu();
        m_Slider = createSlider(m_PopupMenu, displayOptions);
        placeSliderOnMenu();
    }
    
    public void show(MouseEvent e) {
        JButton source = (JButton) e.getSource();
        // Opens below the button, with the popup's right edge aligned to the button's right edge.
        // The event source must be a JButton.
        m_PopupMenu.show(source, source.getWidth() - (int) m_PopupMenu.getPreferredSize().getWidth(), source.getHeight());
    }
    
    /**
     * Create a JSlider widget, set its parameters and add a listener.
     * 
     * @param popupMenu parent for this slider.
     * @param displayOptions affected by this slider.
     * @return JSlider widget ready to place on a JMenu.
     */
    private static JSlider createSlider(JPopupMenu popupMenu, DisplayOptions displayOptions) {
        // The range is 0 to the large icon size. The initial value must lie in that range or the
        // constructor throws IllegalArgumentException.
        JSlider slider = new JSlider(SwingConstants.VERTICAL, 0, SliderLabels.LARGE_ICONS.getSliderPos(), detectInitialPosition(displayOptions));
        slider.setPreferredSize(new Dimension(SLIDER_PREFERRED_WIDTH, SLIDER_PREFERRED_HEIGHT));
        slider.setMajorTickSpacing(SLIDER_MAJOR_TICK_SPACING);
        slider.setPaintTicks(true);
        slider.setSnapToTicks(false);
        slider.addChangeListener(new SliderListener(displayOptions, popupMenu));
        return slider;
    }

    /**
     * Detect the initial slider position from the style and icon size. For the icon only style the
     * icon size is used, for the mixed style "Icons & Text" is selected and for the text only
     * style "Text Only" is selected.
     * 
     * @param displayOptions style and icon size to detect.
     * @return value to initialize the slider.
     */
    @VisibleForTesting
    static int detectInitialPosition(DisplayOptions displayOptions) {
        SliderLabels current = SliderLabels.ICONS_AND_TEXT;
        switch (displayOptions.getStyle()) {
            case ICON_ONLY:
                // Icon-only uses the stored size directly as the slider value, so a size chosen
                // freely above Small Icons is restored exactly.
                return displayOptions.getIconSize();
            case MIXED:
                current = SliderLabels.ICONS_AND_TEXT;
                break;
            case TEXT_ONLY:
                current = SliderLabels.TEXT_ONLY;
                break;
            default:
                break;
        }
        return current.getSliderPos();
    }

    /**
     * Place the slider on the popup menu using a TableLayout. Place a button next to the slider for each
     * index label.
     */
    private void placeSliderOnMenu() {
        // Columns are slider, buttons and a 6px margin. Rows are a 6px margin, the content and a
        // 6px margin. The button panel spans all three rows.
        JPanel mainPanel = new JPanel(new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.PREFERRED, 6d }, { 6d, TableLayout.PREFERRED, 6d } }));
        mainPanel.add(m_Slider, "0, 1");
        addButtonForEachTick(mainPanel);
        m_PopupMenu.add(mainPanel);
    }

    /**
     * Put a button next to each slider position that can be clicked instead of dragging the slider.
     * 
     * @param panel to which to add the buttons.
     */
    private void addButtonForEachTick(JPanel panel) {
        List<JButton> labelButtons = createLabelButtons();
        JPanel buttonsPanel = createPanelWithButtons(labelButtons);
        panel.add(buttonsPanel, "1, 0, 1, 2, l ,f");
    }

    /**
     * Create a button for each enumerated {@code SliderLabels}. Each button is associate with the
     * {@code SliderLabel} slider position.
     * 
     * @return list of buttons for each {@code SlderLabel}.
     */
    private List<JButton> createLabelButtons() {
        List<JButton> buttons = new ArrayList<JButton>(SliderLabels.values().length + 1);
        for (SliderLabels option : SliderLabels.values()) {
            JButton button = new FadingBackgroundButton(option.getLabel());
            button.setHorizontalAlignment(SwingConstants.LEFT);
            button.setMargin(SLIDER_BUTTON_LABEL_INSETS);
            button.addActionListener(new LabelButtonListener(m_Slider, option.getSliderPos(), m_PopupMenu));
            buttons.add(button);
        }
        return buttons;
    }

    /**
     * Create panel to hold the list of buttons. Use a TableLayout with alternating
     * {@code TableLayoutConstants.PREFERRED} and {@code TableLayoutConstants.FILL} entries.
     * 
     * @param labelButtons to place on the panel.
     * @return panel containing all the buttons vertically aligned.
     */
    private static JPanel createPanelWithButtons(List<JButton> labelButtons) {
        double[][] layout = new double[][] { { TableLayout.PREFERRED }, { TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL,
                TableLayout.PREFERRED } };
        JPanel buttonsPanel = new JPanel(new TableLayout(layout));
        for (int i = 0; i < labelButtons.size(); i++) {
            // Buttons go on even rows 0 to 8. The FILL rows between them spread the buttons over
            // the slider's height.
            buttonsPanel.add(labelButtons.get(i), "0, " + (i * 2) + ", f, f");
        }
        return buttonsPanel;
    }

    /**
     * Listener that synchronizes updates of the {@code DisplayOptions.Style} with the new icon size
     * indicated by the slider. At the same time prior to and after a new icon size takes effect the {@code
     * DisplayOptions.Style} is set so that it is within range for the current icon size.
     * 
     */
    private static class SliderListener implements ChangeListener {
        private DisplayOptions m_DisplayOptions;
        private JPopupMenu m_ParentMenu;

        SliderListener(DisplayOptions displayOptions, JPopupMenu parentMenu) {
            m_DisplayOptions = displayOptions;
            m_ParentMenu = parentMenu;
        }
        
        @Override
        public void stateChanged(ChangeEvent e) {
            JSlider source = (JSlider) e.getSource();
            changeDisplayOptions(source);
            handleSnapToTicksActivation(source);
            // Hides the menu once a drag ends, or after a programmatic setValue such as the one
            // from a label button.
            if (!source.getValueIsAdjusting()) {
                m_ParentMenu.setVisible(false);
            }
        }

        /**
         * Modify the display options based on the new slider value. Slider positions lower than a certain position switch
         * to Text Only mode. Working up the verticle axis there is a small area of Icons & Text, followed by a
         * larger region of Small Icons area followed by Medium Icons and Large Icons position.
         * 
         * @param slider whose value determines the new display options.
         */
        private void changeDisplayOptions(JSlider slider) {
            // Change icon size and/or style based on the slider position and the nearest tick
            int sliderValue = slider.getValue();
            // Bands, bottom up: below half a tick is Text Only. From there up to Icons & Text plus
            // half a tick is Icons & Text. From there up to Small Icons is small icons. From Small
            // Icons up, the value becomes the icon size.
            int halfTickSpacing = slider.getMajorTickSpacing() / 2;
            if (sliderValue >= SliderLabels.SMALL_ICONS.getSliderPos()) {
                m_DisplayOptions.changeToIconOnly(sliderValue);
            } else if (sliderValue >= SliderLabels.ICONS_AND_TEXT.getSliderPos() + halfTickSpacing) {
                m_DisplayOptions.changeToIconOnly(StandardIconSizes.SMALL.size);
            } else if (sliderValue >= SliderLabels.TEXT_ONLY.getSliderPos() + halfTickSpacing) {
                m_DisplayOptions.changeToIconsAndText();
            } else if (sliderValue <= SliderLabels.TEXT_ONLY.getSliderPos() + halfTickSpacing) {
                m_DisplayOptions.changeToTextOnly();
            }

        }

        /**
         * Snap to the ticks while the slider is at or below the Small Icons position, so that the
         * Text Only, Icons & Text and Small Icons positions are selected precisely. Above the Small
         * Icons position snapping is turned off so that the icon size can be chosen freely.
         * 
         * @param source slider whose snapping is adjusted.
         */
        private void handleSnapToTicksActivation(JSlider source) {
            // Handle activation and deactivation of ticks
            if (source.getValue() > SliderLabels.SMALL_ICONS.getSliderPos()) {
                source.setSnapToTicks(false);
            } else {
                source.setSnapToTicks(true);
            }
        }
    }

    /**
     * Listener that sets the slider's position when the user clicks on the slider label button. It
     * then closes the palette menu.
     * 
     */
    private static class LabelButtonListener implements ActionListener {
        private final JSlider m_Slider;
        private final int m_NewSliderValue;
        private final JPopupMenu m_ParentMenu;

        LabelButtonListener(JSlider slider, int newSliderValue, JPopupMenu parentMenu) {
            m_Slider = slider;
            m_NewSliderValue = newSliderValue;
            m_ParentMenu = parentMenu;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // setValue fires stateChanged with valueIsAdjusting false, so the options update
            // through SliderListener. If the value is unchanged no event fires, and only the next
            // line closes the menu.
            m_Slider.setValue(m_NewSliderValue);
            m_ParentMenu.setVisible(false);
        }
    }
}
