/*
 * Imports purchase prices from an XLSX spreadsheet into the register data. A file path reaches the
 * text field by a single-file drag and drop or by typing. startImport parses the file with
 * PurchasePriceDataSource, rejects unknown suppliers and items, stamps the parent controller's
 * tenant, company, department, market, stock and currency onto the parsed data, and hands it to
 * startExecute. That runs on a worker thread: it turns each price not already stored into a
 * TInsert, executes the inserts through the parent controller with this object as progress
 * listener, then reloads purchase prices. updateProgress moves progress reports onto the FX
 * thread.
 */
package de.mibetix.pos.imp.controller;

import de.mibetix.pos.beans.ParseError;
import de.mibetix.pos.beans.PosData;
import de.mibetix.pos.beans.PurchaseItemPrice;
import de.mibetix.pos.imp.datasource.PurchasePriceDataSource;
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

public class PurchaseTabController implements Initializable, IProgressListener {

	/**
	 * Supplies the current selections, the loaded PosData, transaction execution and the reload,
	 * so it must be set before startImport runs.
	 */
	MainTabController parentController;

	@FXML
	Label statusLabel;

	@FXML
	TextField fileField;

	@FXML
	ProgressBar progressBar;

	@FXML
	Button importButton;

	/**
	 * There is no no-argument constructor, so the FXML loader has to be handed this instance
	 * rather than create the controller itself.
	 */
	public PurchaseTabController(MainTabController parentController) {
		this.parentController = parentController;
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Accepting COPY here is what lets the later drag-dropped event reach the handler below;
		// if the transfer is not accepted, no drop is delivered to this field.
		fileField.setOnDragOver(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				// accept it only if it is not dragged from the same node
				// and if it has files
				if (event.getGestureSource() != fileField && event.getDragboard().hasFiles()) {
					// allow copying only
					event.acceptTransferModes(TransferMode.COPY);
				}

				event.consume();
			}
		});

		fileField.setOnDragDropped(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				/* data dropped */
				/* if there is exactly one file on the dragboard, use its path */
				Dragboard db = event.getDragboard();
				boolean success = false;
				// A drop of several files, or of non-file content, leaves success false, so the
				// drag source is told the drop failed and the field keeps its text.
				if (db.hasFiles() && db.getFiles().size() == 1) {

					String path = db.getFiles().get(0).getAbsolutePath();
					// The extension check is case-sensitive, so a name ending in ".XLSX" is
					// rejected with an alert and the field is left unchanged.
					if (!path.endsWith(".xlsx")) {
						// FEHLER
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								Alert alert = new Alert(AlertType.ERROR);
								alert.setTitle("Fehler");
								alert.setContentText("Die Datei muss eine g\ufffdltige XLSX Datei sein!");
								alert.show();
							}
						});
					} else {
						fileField.setText(db.getFiles().get(0).getAbsolutePath());
						success = true;
					}

				}
				/*
				 * let the source know whether the file was successfully
				 * transferred and used
				 */
				event.setDropCompleted(success);

				event.consume();
			}
		});

	}

	@FXML
	public void startImport() {
		String filePath = fileField.getText();
		progressBar.setProgress(0d);
		// A typed path only has to end in "xlsx", without the dot, because the field can be edited
		// by hand and not just filled by the drop handler.
		if (!filePath.isEmpty() && filePath.endsWith("xlsx")) {
			PurchasePriceDataSource dataSource = new PurchasePriceDataSource();
			ExchangePosData exchangeData = null;
			try {
				// A read failure shows the exception text and stops before any validation or
				// database work.
				exchangeData = dataSource.getData(filePath);
			} catch (IOException ex) {
				Alert alert = new Alert(AlertType.ERROR);
				alert.setTitle("Fehler");
				alert.setHeaderText("Fehler beim parsen der Datei");
				alert.setContentText(ex.toString());
				alert.show();

				return;
			}

			// Prüfe ob die Lieferanten und Artikel existieren
			for (String key : exchangeData.getItemSupplier().keySet()) {
				String supplierName = exchangeData.getItemSupplier().get(key).getSupplierNm();
				if (parentController.getData().getSupplierNo(supplierName) == null) {
					dataSource.getErrors().add(new ParseError(-1, "Der Lieferant : " + supplierName + " existiert nicht in der Kasse!"));
				}
				if (!parentController.getData().getItems(parentController.getCompanyNo(), parentController.getDepartmentNo()).containsKey(key)) {
					dataSource.getErrors().add(new ParseError(-1, "Die Artikelnummer : " + key + " existiert nicht in Kasse."));
				}
			}

			// Any parse or lookup error blocks the whole file, so nothing is partly imported. The
			// alert lists one error per line, for example "Line: -1  Beschreibung: Die
			// Artikelnummer : 4711 existiert nicht in Kasse.".
			if (dataSource.getErrors().size() > 0) {
				statusLabel.setText("Errors found");
				progressBar.setProgress(0d);
				String errorText = "";
				Alert alert = new Alert(AlertType.ERROR);
				alert.setTitle("Fehler");
				alert.setHeaderText("Fehler beim parsen der Datei");
				for (ParseError err : dataSource.getErrors()) {
					errorText += "Line: " + err.getRowId() + "  Beschreibung: " + err.getDescription() + '\n';
				}

				alert.setContentText(errorText);
				alert.show();
				return;
			}
			// The selections are checked in the order company, department, market, stock,
			// currency. The first missing one gets its own alert and nothing is executed. The
			// tenant is copied without any check.
			Integer companyNo = parentController.getCompanyNo();
			Integer departmentNo = parentController.getDepartmentNo();
			Integer marketNo = parentController.getMarketNo();
			Integer stockNo = parentController.getStockNo();
			String currencyCode = parentController.getCurrencyCd();
			exchangeData.setTenantNo(parentController.getTenantNo());
			if (companyNo != null) {
				exchangeData.setCompanyNo(companyNo);
				if (departmentNo != null) {
					exchangeData.setDepartmentNo(departmentNo);
					if (marketNo != null) {
						exchangeData.setMarketNo(marketNo);
						if (stockNo != null) {
							exchangeData.setStockNo(stockNo);
							if (currencyCode != null) {
								exchangeData.setCurrencyCode(currencyCode);

								statusLabel.setText("importiere Daten..");
								startExecute(exchangeData, this);
							} else {
								// Currncy
								Alert alert = new Alert(AlertType.ERROR);
								alert.setTitle("Fehler");
								alert.setHeaderText("Daten fehlen");
								alert.setContentText("Bitte w\ufffdhlen Sie eine W\ufffdhrung aus.");
								alert.show();
							}
						} else {
							// Stock
							Alert alert = new Alert(AlertType.ERROR);
							alert.setTitle("Fehler");
							alert.setHeaderText("Daten fehlen");
							alert.setContentText("Bitte w\ufffdhlen Sie eine Lager aus.");
							alert.show();
						}
					} else {
						// Market
						Alert alert = new Alert(AlertType.ERROR);
						alert.setTitle("Fehler");
						alert.setHeaderText("Daten fehlen");
						alert.setContentText("Bitte w\ufffdhlen Sie einen Markt aus.");
						alert.show();
					}
				} else {
					// department
					Alert alert = new Alert(AlertType.ERROR);
					alert.setTitle("Fehler");
					alert.setHeaderText("Daten fehlen");
					alert.setContentText("Bitte w\ufffdhlen Sie einen Bereich aus.");
					alert.show();
				}
			} else {
				// company
				Alert alert = new Alert(AlertType.ERROR);
				alert.setTitle("Fehler");
				alert.setHeaderText("Daten fehlen");
				alert.setContentText("Bitte w\ufffdhlen Sie eine Firma aus.");
				alert.show();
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
	 * Called from the worker thread while transactions run, so every UI change is queued with
	 * runLater. For example, 0.5 sets the bar to half and the label to "50.0%".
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
		// The "complete" runnable is queued after the percentage one, so at 1.0 the label ends as
		// "complete" and not "100.0%".
		if (progress >= 1d) {
			Platform.runLater(new Runnable() {

				@Override
				public void run() {
					statusLabel.setText("complete");
				}
			});

		}

	}

	/**
	 * The Method runs in a new Thread and executes the TObjects ins database.
	 * The UI is updated using the given {@link IProgressListener}.
	 *
	 * @param data the imported purchase price data
	 * @param listener receives the progress of the execution
	 */
	public void startExecute(final ExchangePosData data, final IProgressListener listener) {
		// Disabled on the FX thread before the thread starts and until it finishes, so the import
		// cannot be started again while one is running.
		importButton.setDisable(true);
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// Builds the inserts and reads PosData on the worker thread. An empty list
					// means every price in the file is already stored.
					ArrayList<Transaction> transactions = getPurchasePriceTransaction(parentController.getData(), data);
					parentController.executeTransactions(transactions, listener);
					// Update the data
					try {
						// Reloading after the inserts lets the next import's timestamp check see
						// the prices just written. A load failure is shown to the user, and the
						// button is re-enabled either way.
						parentController.getLoader().loadPurchasePrices();
					} catch (TransactException e) {
						e.printStackTrace();
						parentController.showReloadError();
					}
				} finally {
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
	 * Builds one TInsert for each spreadsheet price that has no stored price for the same item
	 * code with exactly the same timestamp. For example, if item A is stored at T1, a file row for
	 * A at T1 yields nothing, while a row for A at T2 yields one insert.
	 */
	private ArrayList<Transaction> getPurchasePriceTransaction(PosData data, ExchangePosData ePosData) {
		ArrayList<Transaction> transactions = new ArrayList<>();

		for (String key : ePosData.getItemSupplier().keySet()) {
			ExchangeItemSupplier item = ePosData.getItemSupplier().get(key);
			// Prüfe ob wir einen Preis für diesen Artikel und Datum haben
			ArrayList<PurchaseItemPrice> currentPrices = data.getPurchaseItemPrices().get(item.getItemCd());
			Boolean isNew = true;
			if (currentPrices != null) {
				for (PurchaseItemPrice price : currentPrices) {
					// Only an exact timestamp match counts. One match is enough to skip the item,
					// and later prices do not reset the flag.
					if (price.getPriceTs().compareTo(item.getPurchasePriceTs()) == 0l) {
						isNew = false;
					}
				}
			}

			if (isNew) {
				// Create Price
				Integer supplierNo = data.getSupplierNo(item.getSupplierNm());
				PurchaseItemPrice price = new PurchaseItemPrice();
				price.setTenantNo(ePosData.getTenantNo());
				price.setCompanyNo(ePosData.getCompanyNo());
				price.setDepartmentNo(ePosData.getDepartmentNo());
				price.setItemCd(item.getItemCd());
				price.setCurrencyCd(ePosData.getCurrencyCode());
				price.setPriceTs(item.getPurchasePriceTs());
				price.setStockNo(ePosData.getStockNo());
				price.setSupplierNo(supplierNo);
				price.setContactNo(supplierNo);
				price.setItemNetPrice(item.getPurchasePrice());

				// Generate Transaction
				TInsert ti = new TInsert();
				ti.setRow(price);
				transactions.add(ti);
			}

		}
		return transactions;
	}

}
