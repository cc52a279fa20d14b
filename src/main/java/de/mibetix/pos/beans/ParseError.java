package de.mibetix.pos.beans;

/**
 * One problem found while reading an import file: the sheet row (-1 when it is not tied to a row)
 * and its description.
 */
public class ParseError {

	private int rowId;
	private String description;

	public ParseError(int rowId, String description) {
		this.rowId = rowId;
		this.description = description;
	}

	public int getRowId() {
		return rowId;
	}

	public String getDescription() {
		return description;
	}
}
