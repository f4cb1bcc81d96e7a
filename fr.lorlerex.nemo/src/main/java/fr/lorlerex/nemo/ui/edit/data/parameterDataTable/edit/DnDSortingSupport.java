package fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Row reordering of a table by drag and drop inside the table. The dragged selection is dropped
 * before or after the row under the pointer; the manipulator moves the rows in the model and the
 * viewer is refreshed when it did.
 */
public class DnDSortingSupport {

	/** Moves the dragged rows (an IStructuredSelection) before or after the target row. */
	public interface IModelManipulator {
		boolean insertBefore(Object source, Object target);

		boolean insertAfter(Object source, Object target);
	}

	public static void addDnDSortingSupport(final TableViewer viewer, final IModelManipulator manipulator) {
		final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
		Transfer[] types = new Transfer[] { transfer };
		viewer.addDragSupport(DND.DROP_MOVE, types, new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent event) {
				transfer.setSelection(viewer.getSelection());
				event.doit = !viewer.getSelection().isEmpty();
			}

			@Override
			public void dragSetData(DragSourceEvent event) {
				event.data = transfer.getSelection();
			}

			@Override
			public void dragFinished(DragSourceEvent event) {
				transfer.setSelection(null);
			}
		});
		viewer.addDropSupport(DND.DROP_MOVE, types, new ViewerDropAdapter(viewer) {
			@Override
			public boolean validateDrop(Object target, int operation, TransferData transferType) {
				return target != null && transfer.getSelection() != null && transfer.isSupportedType(transferType);
			}

			@Override
			public boolean performDrop(Object data) {
				boolean moved = getCurrentLocation() == LOCATION_BEFORE
						? manipulator.insertBefore(data, getCurrentTarget())
						: manipulator.insertAfter(data, getCurrentTarget());
				if (moved) {
					viewer.refresh();
				}
				return moved;
			}
		});
	}
}
