/*
 * Shows a preview of the raw input file in an SWT table so the user can pick source columns. Each
 * row holds one unsplit line, and each column's label provider splits that line with the model's
 * separator when the cell is drawn. Column titles come from one or several title lines of the
 * file, or are numbered when the file has none, and at most 100 lines after the file and station
 * headers are shown. Clicking a column header highlights it and hands its index to the TableData
 * editor, whose waiting flags decide what the click means. init must run before the other methods,
 * and dispose releases the widgets and colors.
 */
package fr.lorlerex.nemo.ui.edit.data.inputData;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.data.TableData;
import fr.lorlerex.nemo.util.Intern;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class InputTableData {

	/**
	 * These colors are created on the current display and owned by this object; dispose releases
	 * them.
	 */
	final Color red = new Color(null, 239, 180, 110);
	final Color white = new Color(null, 255, 255, 255);
	private final Composite parent;
	protected TableViewer viewer;
	private final int gwidth = 550;

	String separator;

	/**
	 * Stays -1 until a column header is clicked.
	 */
	protected int indexSelected = -1;
	private Composite compoTable;

	public InputTableData(Composite parent) {
		this.parent = parent;
	}

	public void init(List<String> lignesBrutes) {
		separator = Nemo.getInstance().getDomain().getMedia().getModel()
				.getSeparator();
		createCompoTable();
		fill(lignesBrutes);
	}

	private void createCompoTable() {
		compoTable = new Composite(parent, SWT.NONE);
		compoTable.setFont(Utils.font08);
		// SWT colors hold system resources, so this one is released when the composite is
		// disposed.
		final Color compoBackground = new Color(null, 255, 0, 0);
		compoTable.setBackground(compoBackground);
		compoTable.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				compoBackground.dispose();
			}
		});
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		// createColumns casts the composite's layout back to TableColumnLayout to set column
		// widths, so this layout type must stay.
		TableColumnLayout layout = new TableColumnLayout();
		compoTable.setLayout(layout);
		GridData data = new GridData(GridData.FILL_VERTICAL
				| GridData.FILL_HORIZONTAL);
		data.widthHint = gwidth;
		data.heightHint = 200;
		compoTable.setLayoutData(data);
		// All Data:
		viewer = new TableViewer(compoTable, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		viewer.getTable().addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
	}

	private String getSeparatorForSplit() {
		// String.split takes a regular expression, in which a bare | matches the empty string and
		// would split between every character, so it is escaped; other separators are passed
		// unchanged.
		if (separator.equals("|")) {
			return "\\|";
		} else {
			return separator;
		}
	}

	private void createColumns(String[] split) {
		int colNumber = 0;

		for (String colTitle : split) {
			TableViewerColumn colCode = new TableViewerColumn(viewer, SWT.LEFT);

			colCode.setLabelProvider(new ColumnLabelProvider() {
				public Color getBackground(Object element) {
					return red;
				}

				public void update(ViewerCell cell) {
					String res = "";
					// get string from separator
					if (separator != null) {
						// Lines with fewer fields than the column index (such as station header
						// lines) throw an index error that is logged at debug level and leave the
						// cell empty; this split also drops trailing empty fields, so blank
						// trailing columns show empty too.
						try {
							String fullLine = (String) cell.getElement();
							String[] columns = fullLine.split(getSeparatorForSplit());
							int index = cell.getColumnIndex();
							res = columns[index];
						} catch (Exception e) {
							// end of file reached, table not updated
							Nemo.getInstance()
									.getLogger()
									.debug("error on data, maybe a station header "
											+ e);
						}
					}
					cell.setText(res);
					cell.setBackground(getBackground(cell.getElement()));
				}
			});
			// Minimum width is ten pixels per title character with a floor of 100: a 4-character
			// title gets 100, a 15-character one 150; with weight 0 the column keeps that width
			// instead of sharing spare space.
			colCode.getColumn().setText(colTitle);
			// For std font size (8 for the moment):
			final int colWidth = colTitle.length() * 10;
			((TableColumnLayout) compoTable.getLayout()).setColumnData(
					colCode.getColumn(), new ColumnWeightData(0, colWidth < 100 ? 100
							: colWidth, true));
			// Each header gets its own listener carrying its position, since the click handler
			// works with the column index.
			colCode.getColumn().addSelectionListener(
					getSelectionAdapter(colCode.getColumn(), colNumber));
			colNumber++;
		}
	}

	private SelectionAdapter getSelectionAdapter(final TableColumn column,
			final int index) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// The index is also written to the InputTableData held by the edit form, and the
				// highlight is applied through that instance's viewer.
				indexSelected = index;
				int colCount = viewer.getTable().getColumnCount();
				Nemo.getInstance().getViewMain().getEditDataForm()
						.getInputTableData().setIndexSelected(indexSelected);
				Nemo.getInstance().getViewMain().getEditDataForm()
						.getInputTableData().getViewer().getTable().getItem(0)
						.setBackground(indexSelected, red);
				TableItem item = Nemo.getInstance().getViewMain()
						.getEditDataForm().getInputTableData().getViewer()
						.getTable().getItem(0);
				// Only the first displayed row is recolored: all its cells are reset to white and
				// the chosen column gets the highlight color.
				for (int colCpt = 0; colCpt < colCount; colCpt++) {
					item.setBackground(colCpt, white);
				}
				item.setBackground(indexSelected, red);
				TableData tableData = Nemo.getInstance().getViewMain()
						.getEditDataForm().getMyTableData();
				// TableData's flags give a three-way choice: a pending start/end selection is
				// cleared, a pending selection moves on to the start/end step, and in both cases
				// the cursor returns to default; with neither pending, the column is used to
				// select a type.
				if (tableData.isWaitingInputTableDataSelectionStartEnd()) {
					tableData.inputTableDataSelectionStartEndFlag(false);
					viewer.getTable().setCursor(
							Display.getCurrent().getSystemCursor(
									SWT.DEFAULT));
				} else if (tableData.isWaitingInputTableDataSelectionFlag()) {
					tableData.inputTableDataSelectionStartEndFlag(true);
					viewer.getTable().setCursor(
							Display.getCurrent().getSystemCursor(
									SWT.DEFAULT));
				} else {
					tableData.selectTypeFromInputTableData(indexSelected);
				}
			}

		};
	}

	private void fill(List<String> lignesBrutes) {
		ArrayList<String> linesWithoutFileHeader = new ArrayList<String>();
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setLabelProvider(new DataProvider());
		String[] split;
		int cpt = 0;
		int fileHeaderSize = Nemo.getInstance().getDomain().getMedia()
				.getModel().getFileHeader();
		int stationHeaderSize = Nemo.getInstance().getDomain().getMedia()
				.getStationHeaderNumberLines();

		// Lines whose 0-based index is below this count are skipped; with 2 file-header and 1
		// station-header lines the preview starts at the fourth line.
		int header = fileHeaderSize + stationHeaderSize;

		boolean columnsTitlesCreated = false;

		ArrayList<String[]> listColumnTitleLines = new ArrayList<String[]>();

		boolean isColTitleInInputFile = Nemo.getInstance().getDomain()
				.getMedia().isColTitleInInputFile();

		int colTitlesLineNb = Nemo.getInstance().getDomain().getMedia()
				.getColTitlesLineNb();

		// 0 if no separated columns names lines
		int colTitlesLastLineNb = Nemo.getInstance().getDomain().getMedia()
				.getColTitlesLastLineNb();

		if (isColTitleInInputFile) {
			if (colTitlesLastLineNb != 0) {
				for (String line : lignesBrutes) {
					cpt++;
					// if multiple separated columns names lines
					if ((cpt >= colTitlesLineNb) && (cpt <= colTitlesLastLineNb)) {
						listColumnTitleLines.add(line.split(getSeparatorForSplit(), -1));
					}
					if (cpt == colTitlesLastLineNb) {
						break;
					}
				}
				// create dynamic column from concatenated column titles
				createColumns(concatMultipleColumnTitles(listColumnTitleLines));
				columnsTitlesCreated = true;
			} else { // colTitlesLastLineNb = 0, single column titles line
				// A single title line: its 1-based number is turned into a list index.
				split = lignesBrutes.get(colTitlesLineNb - 1).split(getSeparatorForSplit(), -1);
				createColumns(split);
				columnsTitlesCreated = true;
			}
		}
		cpt = 0;

		for (String line : lignesBrutes) {
			if (cpt < header) {
				// header lines are skipped
			} else if (cpt >= 100 + header) {
				// at the moment only 100 lines have to be displayed

				break;
			} else {
				// Without titles, the column count comes from the first kept line alone, numbered
				// 1, 2, 3 and so on; later lines with more fields get no extra columns.
				if (!columnsTitlesCreated) {
					// can't extract Title from data, create dynamic columns
					String[] th = line.split(getSeparatorForSplit());
					// number of column unknown, number each column from 1..
					String[] colTitles = new String[th.length];
					for (int colNb = 0; colNb < th.length; colNb++) {
						colTitles[colNb] = String.valueOf(colNb + 1);
					}
					createColumns(colTitles);
					columnsTitlesCreated = true;
				}
				linesWithoutFileHeader.add(line);
			}
			cpt++;
		}

		try {
			// Errors while setting the input are logged and not rethrown.
			viewer.setInput(linesWithoutFileHeader);
		} catch (Exception e) {
			Nemo.getInstance().getLogger()
					.error("error while setting input data in table");
		}
	}

	/**
	 * Merges several split title lines into one title per column, joined by the rendering
	 * separator, with blank pieces shown as ?. Example, writing the separator as /: ["Temp","Sal"]
	 * and ["degC"," "] give Temp/degC and Sal/?. The longest line fills every index up to the
	 * maximum, so no entry stays null, and shorter lines add nothing to the columns they lack.
	 */
	private String[] concatMultipleColumnTitles(ArrayList<String[]> lines) {

		String glue = Intern.separatorForColumnTitleRendering;
		int cpt;

		// max number of columns of all lines
		int maxNbColunm = 0;
		for (String[] splittedLine : lines) {
			maxNbColunm = Math.max(splittedLine.length, maxNbColunm);
		}
		String output[] = new String[maxNbColunm];
		for (String[] splittedLine : lines) {
			cpt = 0;
			for (String oneColumn : splittedLine) {
				String oneColTrimmed = oneColumn.trim();
				if (oneColTrimmed.isEmpty()) {
					oneColTrimmed = "?";
				}
				if (output[cpt] != null) { // add column title part with
											// separator
					output[cpt] = output[cpt] + glue + oneColTrimmed;
				} else { // first word
					output[cpt] = oneColTrimmed;
				}
				cpt++;
			}
		}
		return output;
	}

	/**
	 * Disposing the composite also disposes the table and, through its listener, the composite's
	 * background color; the object cannot be used afterwards.
	 */
	public void dispose() {
		compoTable.dispose();
		red.dispose();
		white.dispose();
	}

	public int getIndexSelected() {
		return indexSelected;
	}

	public void setIndexSelected(int index) {
		this.indexSelected = index;
	}

	public TableViewer getViewer() {
		return viewer;
	}

}
