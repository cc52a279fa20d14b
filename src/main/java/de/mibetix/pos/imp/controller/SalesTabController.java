/*
 * Imports sales prices from an XLSX file into a chosen price list, as one tab of the import UI.
 * The user supplies a file path (typed or dropped), a price list and a start date. startImport
 * checks each input in turn, parses the file with SalesPricesDataSource and checks every parsed
 * item number against the current company and department. It then copies the company, department,
 * market, currency and tenant from the parent controller and calls startExecute. startExecute
 * builds the insert and update transactions on a worker thread, hands them to the parent
 * controller with this class as progress listener, and reloads prices afterwards.
 */
package de.mibetix.pos.imp.controller;

import de.mibetix.pos.beans.ParseError;
import de.mibetix.pos.beans.PosData;
import de.mibetix.pos.beans.SalesItemPrice;
import de.mibetix.pos.beans.SalesPricelist;
import de.mibetix.pos.beans.SalesPricelistInstance;
import de.mibetix.pos.imp.datasource.SalesPricesDataSource;
import de.mibetix.pos.imp.exchange.ExchangePosData;
import de.mibetix.pos.imp.exchange.IProgressListener;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.util.Callback;

import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TUpdate;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * Implements IProgressListener so the parent's transaction execution can report back to this tab's
 * progress bar and status label.
 */
public class SalesTabController implements Initializable,
		IProgressListener {
	/**
	 * Set once in the constructor; it supplies the selected company, department, market, currency
	 * and tenant, the PosData, the loader and the transaction executor.
	 */
	private MainTabController parentController;

	@FXML
	private ComboBox<SalesPricelist> pricelistComboBox;

	@FXML
	private Button importButton;

	@FXML
	private DatePicker dateField;

	@FXML
	private ProgressBar progressBar;

	@FXML
	private Label statusLabel;

	@FXML
	private TextField fileField;

	/**
	 * One factory serves both the dropdown cells and the button cell, so a price list is rendered
	 * as its id followed by its name in both places.
	 */
	Callback<ListView<SalesPricelist>, ListCell<SalesPricelist>> priceListCellFactory;

	public SalesTabController(MainTabController parentController) {

		this.parentController = parentController;

		// Built in the constructor, which runs before FXML injection calls initialize, so the
		// factory already exists when initialize installs it.
		priceListCellFactory = new Callback<ListView<SalesPricelist>, ListCell<SalesPricelist>>() {

			@Override
			public ListCell<SalesPricelist> call(
					ListView<SalesPricelist> param) {
				return new ListCell<SalesPricelist>() {

					@Override
					protected void updateItem(SalesPricelist item,
							boolean empty) {
						super.updateItem(item, empty);

						// Cells are reused as the list scrolls, so an empty or null cell must
						// clear its text and graphic or it would keep showing an earlier price
						// list.
						if (item != null && !empty)
							setText(item.getSalesPricelistId() + " " + item.getSalesPricelistNm());
						else {
							setText(null);
							setGraphic(null);
						}
					}
				};
			}
		};
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Passing null works because the factory never reads its ListView argument.
		this.pricelistComboBox.setButtonCell(this.priceListCellFactory.call(null));
		this.pricelistComboBox.setCellFactory(priceListCellFactory);

		// Defaults the date to today; Calendar.MONTH is zero-based, so January comes back as 0 and
		// the +1 turns it into LocalDate month 1.
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		this.dateField.setValue(LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));

		this.fileField.setOnDragOver(new EventHandler<DragEvent>() {

			@Override
			public void handle(DragEvent event) {
				// The drag is accepted only when it comes from another node and carries files;
				// consuming keeps the event from reaching parent nodes.
				if (event.getGestureSource() != fileField
						&& event.getDragboard().hasFiles()) {
					event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
				}
				event.consume();
			}
		});

		this.fileField.setOnDragDropped(new EventHandler<DragEvent>() {

			@Override
			public void handle(DragEvent event) {
				Dragboard db = event.getDragboard();
				boolean success = false;
				// Only a single dropped file whose path ends in ".xlsx" is taken; a drop of two or
				// more files ends with success false and no message, while a wrong extension gets
				// an alert.
				if (db.hasFiles()) {
					if (db.getFiles().size() == 1) {
						String path = db.getFiles().get(0).getAbsolutePath();
						if (path.endsWith(".xlsx")) {
							fileField.setText(db.getFiles().get(0)
									.getAbsolutePath());
							success = true;
						} else {
							// The alert is queued with runLater, so it is shown after the drop
							// handler has returned.
							Platform.runLater(new Runnable() {

								@Override
								public void run() {
									Alert alert = new Alert(Alert.AlertType.ERROR);
									alert.setTitle("Fehler");
									alert.setHeaderText("Fehler beim lesen der Datei");
									alert.setContentText("Die Datei muss eine g\ufffdltige XLSX Datei sein!");
									alert.show();
								}
							});
						}
					}
				}
				// Reports to the drag source whether the drop was taken.
				event.setDropCompleted(success);
				event.consume();
			}
		});

	}

	/**
	 * Called by the transaction executor, possibly off the FX thread, so every UI change is queued
	 * with runLater. For progress 0.375 the label shows "37.5%"; at 1.0 or more a second runnable
	 * is queued after the first, and since runLater keeps order, "complete" replaces the
	 * percentage.
	 */
	@Override
	public void updateProgress(final double progress) {
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				progressBar.setProgress(progress);
				float rund = (float)(progress*100);
				statusLabel.setText(Float.toString(rund) + "%");
			}
		});
		if (progress >= 1.0) {
			Platform.runLater(new Runnable() {

				@Override
				public void run() {
					statusLabel.setText("complete");
				}
			});
		}
	}

	/**
	 * Replaces the dropdown's items; a null list leaves the dropdown empty.
	 */
	public void setPricelists(ArrayList<SalesPricelist> priceLists) {
		this.pricelistComboBox.getItems().clear();
		if (priceLists != null)
			this.pricelistComboBox.getItems().addAll(priceLists);
	}

	/**
	 * FXML handler on the FX thread. The checks run in order: file, price list, date, price list
	 * instance, date against that instance, parsing, item numbers, then company, department,
	 * market and currency. The first failure shows an alert and nothing is imported.
	 */
	@FXML
	public void startImport() {
		String filePath = this.fileField.getText();
		this.progressBar.setProgress(0d);

		// Only the text is checked here, by its suffix; the path may have been typed by hand and
		// is first opened by the data source.
		if (!filePath.isEmpty() && filePath.endsWith("xlsx")) {
			SalesPricelist priceList = pricelistComboBox.getSelectionModel()
					.getSelectedItem();
			if (priceList == null) {
				Alert alert = new Alert(Alert.AlertType.ERROR);
				alert.setTitle("Fehler");
				alert.setHeaderText("Keine Preisliste");
				alert.setContentText("Es wurde keine Preisliste ausgew\ufffdhlt!");
				alert.show();
				return;
			}

			LocalDate localDate = this.dateField.getValue();
			// The picked day at midnight in the system time zone; this value is compared with the
			// instance's validFrom and later stored as the new validFrom.
			Date date = localDate == null ? null
					: Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
			if (date == null) {
				Alert alert = new Alert(Alert.AlertType.ERROR);
				alert.setTitle("Fehler");
				alert.setHeaderText("Kein Datum");
				alert.setContentText("Es wurde kein g\ufffdltiges Datum ausgew\ufffdhlt!");
				alert.show();
				return;
			}

			Integer companyNo = parentController.getCompanyNo();
			Integer departmentNo = parentController.getDepartmentNo();
			Integer marketNo = parentController.getMarketNo();
			String currencyCode = parentController.getCurrencyCd();
			Integer tenantNo = parentController.getTenantNo();
			
			// The entry under the highest key is taken as the current instance. Its validFrom is
			// the earliest date the import accepts. A price list without instances is refused.
			TreeMap<Long, SalesPricelistInstance> instances = parentController.getData().getSalesPricelistInstances(
					 companyNo, 
					 departmentNo,
				 	 marketNo, 
				 	 priceList.getSalesPricelistId()
				 );
			if (instances == null || instances.isEmpty()) {
				Alert alert = new Alert(Alert.AlertType.ERROR);
				alert.setTitle("Fehler");
				alert.setHeaderText("Keine Preislisteninstanz");
				alert.setContentText("Die Preisliste hat noch keine Instanz.");
				alert.show();
				return;
			}
			// The TreeMap is sorted ascending, so lastKey gives the greatest key.
			Long lastDateKey = instances.lastKey();
				 
			Date lastDate = instances.get(lastDateKey).getValidFrom();
				
			// A date equal to the last instance's validFrom passes and later becomes an update of
			// that instance; a later date creates a new instance; an earlier date is refused here.
			if(date.before(lastDate)){
				Alert alert = new Alert(Alert.AlertType.ERROR);
				alert.setTitle("Fehler");
				alert.setHeaderText("Falsches Datum");
				alert.setContentText("Das gew\ufffdhlte Datum darf nicht vor der letzten Instanz liegen.");
				alert.show();
				return;
			}
			
			SalesPricesDataSource dataSource = new SalesPricesDataSource();
			ExchangePosData exchangeData = null;
			
			try {
				// A read failure arrives as IOException and its text is shown; problems inside the
				// rows are collected in dataSource.getErrors instead of being thrown.
				exchangeData = dataSource.getData(filePath);
			} catch (IOException ex) {
				Alert alert = new Alert(Alert.AlertType.ERROR);
				alert.setTitle("Fehler");
				alert.setHeaderText("Fehler beim parsen der Datei");
				alert.setContentText(ex.toString());
				alert.show();
				return;
			}
			
			// Needed before building transactions, which look up the instances by this id.
			exchangeData.setSalesPricelistId(priceList.getSalesPricelistId());
			
			// Each parsed item number must exist among the items of the selected company and
			// department; unknown ones are recorded with row -1 because they belong to no single
			// row, so they are shown as "Line: -1".
			for (String key : exchangeData.getSalesItemPrices().keySet()) {
				
				if(!parentController.getData().getItems(parentController.getCompanyNo(), parentController.getDepartmentNo()).containsKey(key)){
					dataSource.getErrors().add(
							new ParseError(-1, "Die Artikelnummer : " + key + " existiert nicht in Kasse.")
							);
				}
			}
			
			// Parse errors and unknown item numbers appear together in one alert, one per line,
			// and none of the prices are imported.
			if (dataSource.getErrors().size() > 0) {
				this.statusLabel.setText("Errors found");
				this.progressBar.setProgress(0d);
				String errorText = "";
				Alert alert = new Alert(Alert.AlertType.ERROR);
				alert.setTitle("Fehler");
				alert.setHeaderText("Fehler beim parsen der Datei");
				for (ParseError err : dataSource.getErrors()) {
					errorText += ("Line: " + err.getRowId()
							+ "  Beschreibung: " + err.getDescription() + "\n");
				}
				alert.setContentText(errorText);
				alert.show();
				return;
			}
			
			// The tenant is set even when null; company, department, market and currency must be
			// non-null, and the first missing one in that order is named in the alert.
			exchangeData.setTenantNo(tenantNo);
			
			if (companyNo != null) {
				exchangeData.setCompanyNo(companyNo);
				if (departmentNo != null) {
					exchangeData.setDepartmentNo(departmentNo);
					if (marketNo != null) {
						exchangeData.setMarketNo(marketNo);
						if (currencyCode != null) {
							exchangeData.setCurrencyCode(currencyCode);
							// validFrom is set only here, right before execution;
							// getSalesPriceTransactions compares it with the last instance to
							// choose update or new instance.
							exchangeData.setValidFrom(date);
							this.statusLabel.setText("importiere Daten..");
							
							startExecute(exchangeData, this);
						} else {
							Alert alert = new Alert(Alert.AlertType.ERROR);
							alert.setTitle("Fehler");
							alert.setHeaderText("Daten fehlen");
							alert.setContentText("Bitte w\ufffdhlen Sie eine W\ufffdhrung aus.");
							alert.show();
						}
					} else {
						Alert alert = new Alert(Alert.AlertType.ERROR);
						alert.setTitle("Fehler");
						alert.setHeaderText("Daten fehlen");
						alert.setContentText("Bitte w\ufffdhlen Sie einen Markt aus.");
						alert.show();
					}
				} else {
					Alert alert = new Alert(Alert.AlertType.ERROR);
					alert.setTitle("Fehler");
					alert.setHeaderText("Daten fehlen");
					alert.setContentText("Bitte w\ufffdhlen Sie einen Bereich aus.");
					alert.show();
				}
			} else {
				Alert alert = new Alert(Alert.AlertType.ERROR);
				alert.setTitle("Fehler");
				alert.setHeaderText("Daten fehlen");
				alert.setContentText("Bitte w\ufffdhlen Sie eine Firma aus.");
				alert.show();
			}
		} else {
			Alert alert = new Alert(Alert.AlertType.ERROR);
			alert.setTitle("Fehler");
			alert.setHeaderText("Keine Datei");
			alert.setContentText("Es wurde keine g\ufffdltige Datei angegeben!");
			alert.show();
		}
	}
	
	public void startExecute(ExchangePosData data, IProgressListener listener) {

		// Disabled on the FX thread before the thread starts, so a second click cannot start a
		// second import; enabled there again when the thread ends.
		importButton.setDisable(true);
		// Building and executing the transactions happen on this worker thread;
		// executeTransactions reports progress through the listener.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					ArrayList<Transaction> transactions = getSalesPriceTransactions(
							parentController.getData(), data);
					parentController.executeTransactions(transactions, listener);

					try {
						// Prices are reloaded after the transactions so the in-memory data matches
						// the new rows. A reload failure is shown to the user.
						parentController.getLoader().loadPrices();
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
	 * Re-reads the instances and takes the one under the greatest key. With an equal validFrom,
	 * prices in that instance are updated or inserted; with a later one, the instance is closed, a
	 * new one inserted and all prices inserted under it. An earlier validFrom yields an empty
	 * list. The parsed SalesItemPrice objects are filled in and used as the insert rows.
	 */
	private ArrayList<Transaction> getSalesPriceTransactions(PosData data, ExchangePosData ePosData) {
		TreeMap<Long, SalesPricelistInstance> instances = data.getSalesPricelistInstances(
				ePosData.getCompanyNo(), 
				ePosData.getDepartmentNo(),
				ePosData.getMarketNo(), 
				ePosData.getSalesPricelistId()
				);

		SalesPricelistInstance lastInstance = instances.get(instances.lastKey());

		ArrayList<Transaction> transactions = new ArrayList<Transaction>();

		// check if the last Date is the same with the new Date (then we will be
		// update)
		if (lastInstance.getValidFrom().compareTo(ePosData.getValidFrom()) == 0) {
			// get the existing prices from the current pricelist instance
			// for all items
			for (String key : ePosData.getSalesItemPrices().keySet()) {
				// Prices of one item number, keyed by profession number.
				TreeMap<Integer, SalesItemPrice> professionMap = ePosData.getSalesItemPrices().get(key);

				// May be null when the item has no prices in this instance; then every profession
				// entry becomes an insert.
				TreeMap<Integer, SalesItemPrice> currentPrices = data.getSalesItemPrices(
						ePosData.getCompanyNo(),
						ePosData.getDepartmentNo(), 
						ePosData.getMarketNo(),
						ePosData.getSalesPricelistId(), 
						lastInstance.getSalesPricelistInstanceId(),
						key
						);

				// check all price entries for the current item against the
				// lastInstance
				for (Integer professionNo : professionMap.keySet()) {
					SalesItemPrice price = professionMap.get(professionNo);

					// if the price is existing in the price list, we will
					// update the item price, otherwise insert it
					if (currentPrices != null && currentPrices.containsKey(professionNo)) {
						// The stored row is the old row; the new row is a clone of it with only
						// gross price and special price taken from the file, so all other stored
						// fields are kept.
						TUpdate tu = new TUpdate();

						tu.setOldRow(currentPrices.get(professionNo));

						try {
							SalesItemPrice p = (SalesItemPrice) currentPrices.get(professionNo).clone();
							p.setItemGrossPrice(price.getItemGrossPrice());
							p.setSpecialPrice(price.getSpecialPrice());
							tu.setRow(p);
							transactions.add(tu);
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					} else {
						TInsert ti = new TInsert();

						// field initializing
						price.setCompanyNo(ePosData.getCompanyNo());
						price.setTenantNo(ePosData.getTenantNo());
						price.setDepartmentNo(ePosData.getDepartmentNo());
						price.setMarketNo(ePosData.getMarketNo());
						// Inserted prices are always marked as gross prices.
						price.setGrossPrice(true);
						price.setSalesPricelistId(ePosData.getSalesPricelistId());
						price.setSalesPricelistInstanceId(lastInstance.getSalesPricelistInstanceId());
						price.setCurrencyCd(ePosData.getCurrencyCode());

						ti.setRow(price);
						transactions.add(ti);
					}
				}
			}
		} 
		// if not (new date is greater)
		else if (lastInstance.getValidFrom().compareTo(ePosData.getValidFrom()) < 0) {
			// on the last SalesPriceListInstance
			// set validTo to the new Date
			System.err.println("Neues Datum ist gr\ufffd\ufffder...");
			TUpdate tu = new TUpdate();
			tu.setOldRow(lastInstance);

			// The old instance now ends exactly where the new one starts, so the validity ranges
			// meet without a gap. The change goes to a copy, so the old row keeps the stored values.
			SalesPricelistInstance closedInstance = null;
			try {
				closedInstance = (SalesPricelistInstance) lastInstance.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			closedInstance.setValidTo(ePosData.getValidFrom());
			tu.setRow(closedInstance);
			transactions.add(tu);

			// insert new SalesPriceListInstance
			SalesPricelistInstance instance = null;
			try {
				instance = (SalesPricelistInstance) lastInstance.clone();

				// The new instance id is the last id plus one, so an instance 4 is followed by
				// instance 5.
				instance.setSalesPricelistInstanceId(instance.getSalesPricelistInstanceId() + 1);
				instance.setValidTo(null);
				instance.setValidFrom(ePosData.getValidFrom());

				Calendar cal = Calendar.getInstance();
				cal.setTime(ePosData.getValidFrom());
				// Day and month have no zero padding, so the fifth day of March gives "ab 5.3."
				// followed by the year.
				instance.setSalesPricelistInstanceNm("ab " + cal.get(Calendar.DAY_OF_MONTH) + "." + (cal.get(Calendar.MONTH) + 1) + "." + cal.get(Calendar.YEAR));
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			// The list holds the update of the old instance, then this insert, then the price
			// inserts, which carry this new instance's id.
			TInsert ti = new TInsert();
			ti.setRow(instance);
			transactions.add(ti);

			// and insert all prices for the items for this
			// priceListInstance
			for (String key : ePosData.getSalesItemPrices().keySet()) {
				TreeMap<Integer, SalesItemPrice> professionMap = ePosData.getSalesItemPrices().get(key);

				for (Integer professionNo : professionMap.keySet()) {

					SalesItemPrice price = professionMap.get(professionNo);

					// field initializing
					price.setCompanyNo(ePosData.getCompanyNo());
					price.setTenantNo(ePosData.getTenantNo());
					price.setDepartmentNo(ePosData.getDepartmentNo());
					price.setMarketNo(ePosData.getMarketNo());
					price.setGrossPrice(true);
					price.setSalesPricelistId(ePosData.getSalesPricelistId());
					// Prices point at the new instance, not at the closed one.
					price.setSalesPricelistInstanceId(instance.getSalesPricelistInstanceId());
					price.setCurrencyCd(ePosData.getCurrencyCode());

					ti = new TInsert();
					ti.setRow(price);
					transactions.add(ti);
				}
			}
		} 

		return transactions;
	}

}
