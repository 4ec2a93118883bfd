// Stand-in: working replacement of the maker's common library (see README).
package com.norridex.common.utils.ui.swing.wizards;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the pages of a WizardManager one at a time: the page's header and description above it,
 * Previous, Next and Cancel below it, labelled and enabled from the page.
 */
public class WizardDialog extends JDialog {
    private final WizardManager wizardManager;
    private final JLabel header = new JLabel();
    private final JLabel description = new JLabel();
    private final CardLayout cards = new CardLayout();
    private final JPanel pages = new JPanel(cards);
    private final JButton previous = new JButton();
    private final JButton next = new JButton();
    private final JButton cancel = new JButton();
    private int current = -1;

    public WizardDialog(Frame owner, boolean modal, String title, WizardManager wizardManager) {
        super(owner, title, modal);
        this.wizardManager = wizardManager;
        wizardManager.wizardDialog = this;
        for (int i = 0; i < wizardManager.panels.size(); i++) {
            pages.add(wizardManager.panels.get(i), String.valueOf(i));
        }
        header.setFont(header.getFont().deriveFont(Font.BOLD));
        JPanel titles = new JPanel(new GridLayout(2, 1));
        titles.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        titles.add(header);
        titles.add(description);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(previous);
        buttons.add(next);
        buttons.add(cancel);
        previous.addActionListener(e -> showPage(current - 1));
        next.addActionListener(this::next);
        cancel.addActionListener(e -> dispose());
        add(titles, BorderLayout.NORTH);
        add(pages, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** Showing the dialog the first time shows its first page. */
    @Override
    public void setVisible(boolean visible) {
        if (visible && current < 0) {
            showPage(0);
        }
        super.setVisible(visible);
    }

    private void next(ActionEvent event) {
        WizardPanel page = wizardManager.panels.get(current);
        page.store(wizardManager.data);
        Action action = page.getNextAction();
        if (action != null) {
            action.actionPerformed(event);
        } else {
            showPage(current + 1);
        }
    }

    private void showPage(int index) {
        current = index;
        cards.show(pages, String.valueOf(index));
        wizardManager.panels.get(index).initData(wizardManager, wizardManager.data);
        refresh();
    }

    void refresh() {
        WizardPanel page = wizardManager.panels.get(current);
        header.setText(page.getTitleHeader());
        description.setText(page.getTitleDescription());
        previous.setText(page.getPreviousButtonLabel());
        next.setText(page.getNextButtonLabel());
        cancel.setText(page.getCancelButtonLabel());
        previous.setEnabled(current > 0 && page.allowPrevious());
        next.setEnabled(page.allowNext());
        cancel.setEnabled(page.allowCancel());
    }
}
