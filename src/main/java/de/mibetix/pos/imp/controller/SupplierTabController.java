/*
 * Provides the supplier import tab, which takes a single .xlsx path by drag-and-drop or typed
 * text, parses it with SupplierDataSource and checks each supplier name and item code against the
 * parent controller's PosData. If there are no errors and a stock, company, department and market
 * are selected, startImport copies those numbers into the ExchangePosData and calls startExecute.
 * startExecute builds insert transactions for item-supplier links not already known, runs them on
 * a worker thread and then reloads purchase prices. Progress comes back through updateProgress,
 * which this class implements as its own IProgressListener.
 */
package de.mibetix.pos.imp.controller;

import de.mibetix.pos.beans.ItemSupplier;
import de.mibetix.pos.beans.ParseError;
import de.mibetix.pos.beans.PosData;
import de.mibetix.pos.imp.datasource.SupplierDataSource;
import de.mibetix.pos.imp.exchange.ExchangeItemSupplier;
import de.mibetix.pos.imp.exchange.ExchangePosData;
import de.mibetix.pos.imp.exchange.IProgressListener;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;

import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * Passed as the IProgressListener in startExecute, so updateProgress may be called from the worker
 * thread rather than the FX thread.
 */
public class SupplierTabController implements Initializable, IProgressListener {

	/**
	 * Supplies the PosData, the selected tenant, company, department, market and stock numbers,
	 * transaction execution and the loader. It is set once, by the constructor.
	 */
	private MainTabController parentController;

	@FXML
	private Label statusLabel;

	@FXML
	private TextField fileField;

	@FXML
	private ProgressBar progressBar;

	@FXML
	private Button importButton;

	public SupplierTabController(MainTabController parentController) {
		this.parentController = parentController;
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Accepts a drag only if it carries files and did not start in this field itself, so text
		// dragged out of the field is not taken back in.
		fileField.setOnDragOver(new EventHandler<DragEvent>() {

			@Override
			public void handle(DragEvent event) {
				/* data is dragged over the target */
				/*
				 * accept it only if it can be dropped into this pane
				 */
				if (event.getGestureSource() != fileField && event.getDragboard().hasFiles()) {
					event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
				}
				// Consuming stops the event from going on to parent nodes.
				event.consume();
			}
		});
		fileField.setOnDragDropped(new EventHandler<DragEvent>() {

			@Override
			public void handle(DragEvent event) {
				/* data dropped */
				Dragboard db = event.getDragboard();
				boolean success = false;
				// A drop of several files is ignored without an alert and reports failure, because
				// success stays false.
				if (db.hasFiles() && db.getFiles().size() == 1) {
					String path = db.getFiles().get(0).getAbsolutePath();
					// The suffix check is case-sensitive, so a name ending in ".XLSX" is rejected.
					if (!path.endsWith(".xlsx")) {
						// The alert is queued onto the FX thread, so it opens after this drop
						// handler has returned.
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								Alert alert = new Alert(AlertType.ERROR);
								alert.setTitle("Fehler");
								alert.setHeaderText("Fehler beim lesen der Datei");
								alert.setContentText("Die Datei muss eine g\ufffdltige XLSX Datei sein!");
								alert.show();
							}
						});
					} else {
						// The absolute path stored here is what startImport reads back from the
						// field.
						fileField.setText(db.getFiles().get(0).getAbsolutePath());
						success = true;
					}
				}
				/* let the source know whether the file was successfully 
				 * transferred and used */
				event.setDropCompleted(success);
				event.consume();
			}
		});

	}

	@FXML
	public void startImport() {
		// The field can also be typed into, so the path is checked again here, by suffix "xlsx"
		// without the dot.
		String filePath = fileField.getText();
		progressBar.setProgress(0d);
		if (!filePath.isEmpty() && filePath.endsWith("xlsx")) {
			SupplierDataSource dataSource = new SupplierDataSource();
			ExchangePosData exchangeData = null;
			try {
				// Problems found inside the file are collected in dataSource.getErrors() rather
				// than thrown. Only an IOException ends the import at this point.
				exchangeData = dataSource.getData(filePath);
			} catch (IOException ex) {
				Alert alert = new Alert(AlertType.ERROR);
				alert.setTitle("Fehler");
				alert.setHeaderText("Fehler beim parsen der Datei");
				alert.setContentText(ex.toString());
				alert.show();
				return;
			}

			// check if supplier names are found in db
			for (String key : exchangeData.getItemSupplier().keySet()) {
				String supplierName = exchangeData.getItemSupplier().get(key).getSupplierNm();
				// A null supplier number means the name is unknown to the loaded data.
				if (parentController.getData().getSupplierNo(supplierName) == null) {
					dataSource.getErrors()
							.add(new ParseError(-1, "Der Lieferant : " + supplierName + " existiert nicht in der Kasse!"));
				}
				// check if items are existing in db
				if (!parentController.getData().getItems(parentController.getCompanyNo(), parentController.getDepartmentNo()).containsKey(key)) {
					dataSource.getErrors().add(new ParseError(-1, "Die Artikelnummer : " + key + " existiert nicht in Kasse."));
				}
			}
			// Any single error blocks the whole import. All errors go into one alert, one per
			// line, for example "Line: -1  Beschreibung: ...".
			if (dataSource.getErrors().size() > 0) {
				statusLabel.setText("Errors found");
				progressBar.setProgress(0d);
				String errorText = "";
				Alert alert = new Alert(AlertType.ERROR);
				alert.setTitle("Fehler");
				alert.setHeaderText("Fehler beim parsen der Datei");
				for (ParseError err : dataSource.getErrors()) {
					errorText += "Line: " + err.getRowId() + "  Beschreibung: " + err.getDescription() + "\n";
				}
				alert.setContentText(errorText);
				alert.show();
			} else {
				// Selections are checked in the order stock, company, department, market, and the
				// first missing one shows its alert and stops the import. The tenant number is
				// copied without any check.
				Integer companyNo = parentController.getCompanyNo();
				Integer departmentNo = parentController.getDepartmentNo();
				Integer marketNo = parentController.getMarketNo();
				Integer stockNo = parentController.getStockNo();
				exchangeData.setTenantNo(parentController.getTenantNo());

				if (stockNo != null) {
					exchangeData.setStockNo(stockNo);
					if (companyNo != null) {
						exchangeData.setCompanyNo(companyNo);
						if (departmentNo != null) {
							exchangeData.setDepartmentNo(departmentNo);
							if (marketNo != null) {
								exchangeData.setMarketNo(marketNo);
								statusLabel.setText("importiere Daten..");
								// Passing this as the listener routes transaction progress to
								// updateProgress.
								startExecute(exchangeData, this);
							} else {
								Alert alert = new Alert(AlertType.ERROR);
								alert.setTitle("Fehler");
								alert.setHeaderText("Daten fehlen");
								alert.setContentText("Bitte w\ufffdhlen Sie einen Markt aus.");
								alert.show();
							}
						} else {
							Alert alert = new Alert(AlertType.ERROR);
							alert.setTitle("Fehler");
							alert.setHeaderText("Daten fehlen");
							alert.setContentText("Bitte w\ufffdhlen Sie einen Bereich aus.");
							alert.show();
						}
					} else {
						Alert alert = new Alert(AlertType.ERROR);
						alert.setTitle("Fehler");
						alert.setHeaderText("Daten fehlen");
						alert.setContentText("Bitte w\ufffdhlen Sie eine Firma aus.");
						alert.show();
					}
				} else {
					Alert alert = new Alert(AlertType.ERROR);
					alert.setTitle("Fehler");
					alert.setHeaderText("Daten fehlen");
					alert.setContentText("Bitte w\ufffdhlen Sie ein Lager aus.");
					alert.show();
				}

			}
		} else {
			Alert alert = new Alert(AlertType.ERROR);
			alert.setTitle("Fehler");
			alert.setHeaderText("Keine Datei");
			alert.setContentText("Es wurde keine g\ufffdltige Datei angegeben!");
			alert.show();
		}
	}

	/**
	 * Every UI change goes through Platform.runLater because this can be called from the import
	 * thread. For example, progress 0.5 sets the bar to 0.5 and the label to "50.0%".
	 */
	@Override
	public void updateProgress(final double progress) {
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				progressBar.setProgress(progress);
				float rund = (float) (progress * 100);
				statusLabel.setText(rund + "%");
			}
		});
		// Runnables queued with runLater run in the order they were posted, so at 1 or above
		// "complete" replaces the percentage text.
		if (progress >= 1) {
			Platform.runLater(new Runnable() {

				@Override
				public void run() {
					statusLabel.setText("complete");
				}
			});
		}
	}

	/**
	 * Runs on its own thread so the UI stays responsive. The import button is disabled on the FX
	 * thread before the thread starts and stays disabled until the transactions and the price
	 * reload have finished.
	 */
	public void startExecute(final ExchangePosData data, final IProgressListener listener) {
		importButton.setDisable(true);
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// Transactions are built on the worker thread from the parent's current
					// PosData.
					ArrayList<Transaction> transactions = getSupplierTransactions(parentController.getData(), data);
					// The same listener is handed to the parent's transaction execution.
					parentController.executeTransactions(transactions, listener);

					// Purchase prices are reloaded after the inserts so the data in memory
					// reflects the import. A failure here is shown to the user.
					try {
						parentController.getLoader().loadPurchasePrices();
					} catch (TransactException e) {
						e.printStackTrace();
						parentController.showReloadError();
					}
				} finally {
					// The finally block re-enables the button even if an unchecked exception
					// leaves the thread. It goes through runLater because this code runs off the
					// FX thread.
					Platform.runLater(new Runnable() {

						@Override
						public void run() {
							importButton.setDisable(false);
						}
					});
				}
			}
		};
		thread.start();
	}

	/**
	 * Creates one TInsert per item code from the spreadsheet that has no entry in PosData's
	 * item-supplier map yet. Existing entries are skipped, not updated.
	 */
	private ArrayList<Transaction> getSupplierTransactions(PosData data, ExchangePosData ePosData) {
		ArrayList<Transaction> transactions = new ArrayList<Transaction>();

		for (String key : ePosData.getItemSupplier().keySet()) {
			if (!data.getItemSupplier().containsKey(key)) {
				ExchangeItemSupplier item = ePosData.getItemSupplier().get(key);
				ItemSupplier supplier = new ItemSupplier();
				supplier.setTenantNo(ePosData.getTenantNo());
				supplier.setCompanyNo(ePosData.getCompanyNo());
				supplier.setDepartmentNo(ePosData.getDepartmentNo());
				supplier.setItemCd(key);
				// startImport only calls startExecute once every supplier name has resolved, so on
				// that path this number is non-null.
				Integer no = data.getSupplierNo(item.getSupplierNm());
				supplier.setContactNo(no);
				// ITEM_SUPPLIER.SUPPLIER_NO is filled as well (in addition to
				// CONTACT_NO)
				supplier.setSupplierNo(no);
				// Tenant, company, department and stock numbers all come from the ExchangePosData
				// that startImport filled in.
				supplier.setStockNo(ePosData.getStockNo());
				TInsert ti = new TInsert();
				ti.setRow(supplier);
				transactions.add(ti);
			}
		}
		return transactions;
	}

}
