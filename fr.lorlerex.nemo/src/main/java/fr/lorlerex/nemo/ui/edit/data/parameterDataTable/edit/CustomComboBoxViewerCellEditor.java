package fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Cell editor like JFace's ComboBoxViewerCellEditor, but over an editable SWT Combo instead of a
 * CCombo, so that ComboViewerFilter and its key adapter (which use ComboViewer.getCombo) can filter
 * the entries as the user types. The value is the viewer's selected element, null when none.
 */
public class CustomComboBoxViewerCellEditor extends CellEditor {

	private ComboViewer viewer;

	public CustomComboBoxViewerCellEditor(Composite parent) {
		super(parent);
	}

	@Override
	protected Control createControl(Composite parent) {
		final Combo combo = new Combo(parent, getStyle());
		combo.setFont(parent.getFont());
		viewer = new ComboViewer(combo);
		combo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				keyReleaseOccured(e);
			}
		});
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				applyEditorValueAndDeactivate();
			}
		});
		// Escape and Return are handled by the key listener, not by the dialog or table traversal.
		combo.addTraverseListener(e -> {
			if (e.detail == SWT.TRAVERSE_ESCAPE || e.detail == SWT.TRAVERSE_RETURN) {
				e.doit = false;
			}
		});
		combo.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				CustomComboBoxViewerCellEditor.this.focusLost();
			}
		});
		return combo;
	}

	@Override
	protected Object doGetValue() {
		return ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	@Override
	protected void doSetFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	protected void doSetValue(Object value) {
		viewer.setSelection(value == null ? StructuredSelection.EMPTY : new StructuredSelection(value));
	}

	public void setLabelProvider(IBaseLabelProvider labelProvider) {
		viewer.setLabelProvider(labelProvider);
	}

	public void setContentProvider(IStructuredContentProvider provider) {
		viewer.setContentProvider(provider);
	}

	public void setInput(Object input) {
		viewer.setInput(input);
	}

	public ComboViewer getViewer() {
		return viewer;
	}

	private void applyEditorValueAndDeactivate() {
		markDirty();
		setValueValid(isCorrect(doGetValue()));
		fireApplyEditorValue();
		deactivate();
	}

	@Override
	protected void focusLost() {
		if (isActivated()) {
			applyEditorValueAndDeactivate();
		}
	}

	@Override
	protected void keyReleaseOccured(KeyEvent keyEvent) {
		if (keyEvent.character == SWT.ESC) {
			fireCancelEditor();
		} else if (keyEvent.character == SWT.TAB) {
			applyEditorValueAndDeactivate();
		}
	}

	/** The editor applies its own value on focus loss. */
	@Override
	protected boolean dependsOnExternalFocusListener() {
		return false;
	}
}
