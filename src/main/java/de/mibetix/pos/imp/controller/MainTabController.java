/*
 * Drives the main view: fills combo boxes for company, department, market, point of sale,
 * currency, stock and business unit from the loaded PosData, and loads four tab views whose
 * controllers receive this controller. The selection getters return the chosen entry's number or
 * code, or null when nothing is chosen. A choice cascades downward: a company fills departments
 * and taxes, a department fills markets and business units, a market fills price lists, and a
 * business unit fills its stock. executeTransactions sends lists of transactions to the instance
 * in bulks through the loader's client and reports progress to a listener.
 */
package de.mibetix.pos.imp.controller;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Company;
import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.Department;
import de.mibetix.pos.beans.Market;
import de.mibetix.pos.beans.PointsOfSale;
import de.mibetix.pos.beans.PosData;
import de.mibetix.pos.beans.Stock;
import de.mibetix.pos.imp.datasource.PosDataLoader;
import de.mibetix.pos.imp.exchange.IProgressListener;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Alert;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.util.Callback;

import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class MainTabController implements Initializable {
	
	/**
	 * Snapshot taken in the constructor or by setData; initialize and the change handlers read it,
	 * while getData asks the loader each time.
	 */
	private PosData data;
	private PosDataLoader loader;
	@FXML
	private TextField tenantField;
	@FXML
	private ComboBox<Company> companyComboBox;
	@FXML
	private ComboBox<Department> departmentComboBox;
	@FXML
	private ComboBox<Market> marketComboBox;
	@FXML
	private ComboBox<PointsOfSale> posComboBox;
	@FXML
	private ComboBox<Currency> currencyComboBox;
	@FXML
	private ComboBox<Stock> stockComboBox;
	@FXML
	private ComboBox<Businessunit> businessunitComboBox;
	@FXML
	private Tab itemImportTab;
	@FXML
	private Tab salesPriceTab;
	@FXML
	private Tab supplierTab;
	@FXML
	private Tab purchasePriceTab;
	
	/**
	 * Built in the constructor and used both for the drop-down cells and, through call(null), for
	 * the button cell of each box.
	 */
	private Callback<ListView<Company>, ListCell<Company>> companyCellFactory;
	private Callback<ListView<Department>, ListCell<Department>> departmentCellFactory;
	private Callback<ListView<Market>, ListCell<Market>> marketCellFactory;
	private Callback<ListView<PointsOfSale>, ListCell<PointsOfSale>> posCellFactory;
	private Callback<ListView<Currency>, ListCell<Currency>> currencyCellFactory;
	private Callback<ListView<Stock>, ListCell<Stock>> stockCellFactory;
	private Callback<ListView<Businessunit>, ListCell<Businessunit>> businessunitCellFactory;
	
	/**
	 * Kept so that selection changes can push taxes and price lists into these tabs; the supplier
	 * and purchase tab controllers are not kept.
	 */
	private ItemTabController itemController;
	private SalesTabController salesPriceController;
	
	
	
	
	public PosData getData() {
		return loader.getData();
	}
	
	public PosDataLoader getLoader() {
		return loader;
	}

	public void setLoader(PosDataLoader loader) {
		this.loader = loader;
	}
	
	

	public void setData(PosData data) {
		this.data = data;
	}
	
	/**
	 * The field is filled with the tenant number in initialize and disabled; parseInt throws
	 * NumberFormatException if the text is not an integer.
	 */
	public Integer getTenantNo(){
		return Integer.parseInt(tenantField.getText());
	}
	
	/**
	 * Like the other selection getters, returns null when nothing is selected, so callers must
	 * check before unboxing.
	 */
	public Integer getCompanyNo(){
		if(companyComboBox.getSelectionModel().getSelectedItem()!=null){
			return companyComboBox.getSelectionModel().getSelectedItem().getCompanyNo();
		}
		return null;
	}
	
	public Integer getDepartmentNo(){
		if(departmentComboBox.getSelectionModel().getSelectedItem()!=null){
			return departmentComboBox.getSelectionModel().getSelectedItem().getDepartmentNo();
		}
		return null;
	}
	
	public Integer getMarketNo(){
		if(marketComboBox.getSelectionModel().getSelectedItem()!=null){
			return marketComboBox.getSelectionModel().getSelectedItem().getMarketNo();
		}
		return null;
	}
	
	public String getCurrencyCd(){
		if(currencyComboBox.getSelectionModel().getSelectedItem()!=null){
			return currencyComboBox.getSelectionModel().getSelectedItem().getCurrencyCd();
		}
		return null;
	}
	
	public Integer getBusinessunitNo(){
		if(businessunitComboBox.getSelectionModel().getSelectedItem()!=null){
			return businessunitComboBox.getSelectionModel().getSelectedItem().getBusinessunitNo();
		}
		return null;
	}
	
	/**
	 * Runs before FXML injects the controls, so it only builds the cell factories; every control
	 * is touched later, in initialize.
	 */
	public MainTabController(PosDataLoader loader) {
		this.data=loader.getData();
		this.loader=loader;
		
		companyCellFactory = new Callback<ListView<Company>, ListCell<Company>>() {
			
			@Override
			public ListCell<Company> call(ListView<Company> param) {
				return new ListCell<Company>(){
					@Override
					protected void updateItem(Company item, boolean empty) {
						super.updateItem(item, empty);
						// Cells are reused while scrolling, so an empty or null item must clear
						// the text left from a previous item.
						if(item!=null && !empty){
						setText(item.getCompanyNo()+" "+item.getCompanyNm());
						} else {
							setText(null);
							setGraphic(null);
						}
					}
				};
			}
		};
		
		departmentCellFactory = new Callback<ListView<Department>, ListCell<Department>>() {

			@Override
			public ListCell<Department> call(ListView<Department> param) {
				return new ListCell<Department>(){
					@Override
					protected void updateItem(Department item, boolean empty) {
						super.updateItem(item, empty);
						if(item!=null && !empty){
						setText(item.getDepartmentNo()+" "+item.getDepartmentNm());
						} else {
							setText(null);
							setGraphic(null);
						}
					}
				};
			}
		};
		
		marketCellFactory = new Callback<ListView<Market>, ListCell<Market>>() {
			
			@Override
			public ListCell<Market> call(ListView<Market> param) {
				return new ListCell<Market>(){
					@Override
					protected void updateItem(Market item, boolean empty) {
						super.updateItem(item, empty);
						if(item!=null && !empty){
						setText(item.getMarketNo()+" "+item.getMarketNm());
						} else {
							setText(null);
							setGraphic(null);
						}
					}
				};
			}
		};
		
		posCellFactory = new Callback<ListView<PointsOfSale>, ListCell<PointsOfSale>>() {
			
			@Override
			public ListCell<PointsOfSale> call(ListView<PointsOfSale> param) {
				return new ListCell<PointsOfSale>(){
					@Override
					protected void updateItem(PointsOfSale item, boolean empty) {
						super.updateItem(item, empty);
						if(item!=null && !empty){
						// Points of sale show only their code, unlike the other boxes, which show
						// number or code plus name.
						setText(item.getPosCd());
						} else {
							setText(null);
							setGraphic(null);
						}
					}
				};
			}
		};
		
		currencyCellFactory = new Callback<ListView<Currency>, ListCell<Currency>>() {
			
			@Override
			public ListCell<Currency> call(ListView<Currency> param) {
				return new ListCell<Currency>(){
					@Override
					protected void updateItem(Currency item, boolean empty) {
						super.updateItem(item, empty);
						if(item!=null && !empty){
						setText(item.getCurrencyCd()+" "+item.getCurrencyNm());
						} else {
							setText(null);
							setGraphic(null);
						}
					}
				};
			}
		};
		
		stockCellFactory = new Callback<ListView<Stock>, ListCell<Stock>>() {
			
			@Override
			public ListCell<Stock> call(ListView<Stock> param) {
				return new ListCell<Stock>(){
					@Override
					protected void updateItem(Stock item, boolean empty) {
						super.updateItem(item, empty);
						if(item!=null && !empty){
						setText(item.getStockNo()+" "+item.getStockNm());
						} else {
							setText(null);
							setGraphic(null);
						}
					}
				};
			}
		};
		
		businessunitCellFactory = new Callback<ListView<Businessunit>, ListCell<Businessunit>>() {

			@Override
			public ListCell<Businessunit> call(ListView<Businessunit> param) {
				return new ListCell<Businessunit>(){
					@Override
					protected void updateItem(Businessunit item, boolean empty) {
						super.updateItem(item, empty);
						if(item!=null && !empty){
						setText(item.getBusinessunitNo()+" "+item.getBusinessunitNm());
						} else {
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
		tenantField.setText(data.getTenant().getTenantNo()+"");
		tenantField.setDisable(true);
		// The factory ignores its ListView argument, so call(null) yields a cell for the closed
		// box; without it the closed box would show the item's toString instead of the same text
		// as the list.
		companyComboBox.setButtonCell(companyCellFactory.call(null));
		companyComboBox.setCellFactory(companyCellFactory);
		List<Company> companys = data.getCompanys();
		List<Currency> currencys = data.getCurrencys();
		List<PointsOfSale> pos = data.getPointsOfSale();
		// Only company, point of sale and currency lists are filled up front; the other boxes
		// depend on an earlier selection.
		companyComboBox.getItems().addAll(companys);

		
		departmentComboBox.setButtonCell(departmentCellFactory.call(null));
		departmentComboBox.setCellFactory(departmentCellFactory);
		marketComboBox.setButtonCell(marketCellFactory.call(null));
		marketComboBox.setCellFactory(marketCellFactory);
		posComboBox.setButtonCell(posCellFactory.call(null));
		posComboBox.setCellFactory(posCellFactory);
		posComboBox.getItems().addAll(pos);
		currencyComboBox.setButtonCell(currencyCellFactory.call(null));
		currencyComboBox.setCellFactory(currencyCellFactory);
		currencyComboBox.getItems().addAll(currencys);
		stockComboBox.setButtonCell(stockCellFactory.call(null));
		stockComboBox.setCellFactory(stockCellFactory);
		businessunitComboBox.setButtonCell(businessunitCellFactory.call(null));
		businessunitComboBox.setCellFactory(businessunitCellFactory);
		
		// Each tab is loaded in its own try, so a missing or broken view leaves only that tab
		// empty and the rest still load.
		try {
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/ItemTabView.fxml"));
			// The controller is assigned before load, so the field is set even if loading the view
			// fails.
			fxmlLoader.setController(itemController=new ItemTabController(this));
			Parent root = fxmlLoader.load();
	        itemImportTab.setContent(root);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/SalesTabView.fxml"));
			fxmlLoader.setController(salesPriceController=new SalesTabController(this));
			Parent root = fxmlLoader.load();
	        salesPriceTab.setContent(root);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		try {
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/SupplierTabView.fxml"));
			fxmlLoader.setController(new SupplierTabController(this));
			Parent root = fxmlLoader.load();
	        supplierTab.setContent(root);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		try {
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/PurchaseTabView.fxml"));
			fxmlLoader.setController(new PurchaseTabController(this));
			Parent root = fxmlLoader.load();
	        purchasePriceTab.setContent(root);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// Preselection happens only for exactly one company. For example, one company with two
		// departments fills the department box but selects nothing, so markets and business units
		// stay empty until the user picks a department.
		if(companys.size()==1){
			companyComboBox.getSelectionModel().select(0);
			// Taxes depend on the company, so they are pushed as soon as the single company is
			// selected.
			itemController.setTaxes(data.getTaxes(getCompanyNo()));
			if(currencys.size()==1){
				currencyComboBox.getSelectionModel().select(0);
			}
			if(pos.size()==1){
				posComboBox.getSelectionModel().select(0);
			}
			List<Department> departments = data.getDepartments(this.getCompanyNo());
			departmentComboBox.getItems().addAll(departments);
			if(departments.size()==1){
				
				departmentComboBox.getSelectionModel().select(0);
				
				List<Businessunit> businessunits = data.getBusinessunits(this.getCompanyNo(), this.getDepartmentNo());
				businessunitComboBox.getItems().addAll(businessunits);
				
				if(businessunits.size()==1){
					businessunitComboBox.getSelectionModel().select(0);
					// A business unit has one stock object, so the box holds a single entry that
					// is selected at once.
					Stock stock = data.getStock(this.getCompanyNo(), this.getDepartmentNo(), this.getBusinessunitNo());
					stockComboBox.getItems().add(stock);
					stockComboBox.getSelectionModel().select(0);
				}
				
				List<Market> markets = data.getMarkets(this.getCompanyNo(), this.getDepartmentNo());
				marketComboBox.getItems().addAll(markets);
				
				if(markets.size()==1){
					marketComboBox.getSelectionModel().select(0);
					// Price lists need company, department and market, all fixed here by
					// single-entry preselection.
					salesPriceController.setPricelists(data.getPricelists(this.getCompanyNo(), this.getDepartmentNo(), this.getMarketNo()));
				}
			}
			
		}
		
		// The handlers are wired only now: onAction also fires on the preselection above, which
		// would fill the boxes a second time.
		companyComboBox.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				companyBoxChange();
			}
		});
		departmentComboBox.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				departmentBoxChange();
			}
		});
		marketComboBox.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				marketBoxChange();
			}
		});
		businessunitComboBox.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				businessunitBoxChange();
			}
		});
	}

	/**
	 * Reloads departments for the new company and empties markets, business units and price lists,
	 * which belonged to the old one; taxes are reloaded for the new company.
	 */
	public void companyBoxChange() {
		Integer companyNo = this.getCompanyNo();
		departmentComboBox.getItems().clear();
		departmentComboBox.getItems().addAll(data.getDepartments(companyNo));
		marketComboBox.getItems().clear();
		salesPriceController.setPricelists(null);
		businessunitComboBox.getItems().clear();
		itemController.setTaxes(data.getTaxes(companyNo));
		
	}

	/**
	 * Price lists are reset first, so stale ones disappear even when no department is selected.
	 */
	public void departmentBoxChange() {
		salesPriceController.setPricelists(null);
		// Clearing the department list on a company change can leave no department selected; the
		// lookups are then skipped.
		if(this.getDepartmentNo()!=null){
			marketComboBox.getItems().clear();
			marketComboBox.getItems().addAll(data.getMarkets(this.getCompanyNo(),this.getDepartmentNo()));
			businessunitComboBox.getItems().clear();
			businessunitComboBox.getItems().addAll(data.getBusinessunits(this.getCompanyNo(),this.getDepartmentNo()));
		}
		
	}

	public void marketBoxChange() {
		// Price lists are fetched only when both company and department are chosen.
		if(this.getDepartmentNo()!=null && this.getCompanyNo()!=null){
			salesPriceController.setPricelists(data.getPricelists(this.getCompanyNo(),this.getDepartmentNo(),this.getMarketNo()));
		}
	}

	public void businessunitBoxChange() {
		Integer businessunitNo = this.getBusinessunitNo();
		// Cleared every time, so choosing no business unit leaves the stock box empty.
		stockComboBox.getItems().clear();
		if(businessunitNo!=null){
			stockComboBox.getItems().add(data.getStock(this.getCompanyNo(),this.getDepartmentNo(),businessunitNo));
		}
	}
	
	// Sends the transactions in bulks of 500 and reports progress after each bulk
	public void executeTransactions(ArrayList<Transaction> transactions, IProgressListener listener){
		// Progress per transaction index, for example 1001 transactions give 100/1000 = 0.1. The
		// bulk closing at index 499 then reports 0.499, and the one at index 1000 reports 1.0. A
		// single transaction divides by 1, so its bulk reports 0.
		float percentPerTransaction = 100.0F/Math.max(transactions.size()-1, 1);
		// Collects transactions until 500 are held, or until the last transaction is reached, and
		// is then sent as one call.
		TBulk tb = new TBulk();
		for(int i=0;i<transactions.size();i++){
			Transaction t = transactions.get(i);
			tb.addTransaction(t);
			// A full bulk is sent and replaced by a new one. With exactly 1000 transactions the
			// bulk fills at index 999, so this branch sends it and the else-if for the last index
			// is not reached, which leaves the new empty bulk unsent.
			if(tb.getTransactions().size()==500){
				final float rund = percentPerTransaction*i;
				try {
					// Runs on the calling thread; the progress value is reported only after the
					// call returns without an exception.
					loader.getClient().execute(loader.getInstanceUrl(), tb);
					listener.updateProgress(rund/100.0F);
				} catch (TransactException e) {
					// An Alert must be created on the JavaFX application thread, so it is queued
					// with runLater.
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							Alert alert = new Alert(Alert.AlertType.ERROR);
							alert.setTitle("Fehler");
							alert.setHeaderText("Kritischer Fehler beim Import");
							alert.setContentText("Kritischer Fehler beim Import");
							alert.show();
						}
					});
					// Stops sending further bulks; bulks already sent stay sent.
					break;
					
				}
				tb = new TBulk();
			} else if(i==transactions.size()-1){
				final float rund = percentPerTransaction*i;
				try {
					loader.getClient().execute(loader.getInstanceUrl(), tb);
					listener.updateProgress(rund/100.0F);
				} catch (TransactException e) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							Alert alert = new Alert(Alert.AlertType.ERROR);
							alert.setTitle("Fehler");
							alert.setHeaderText("Kritischer Fehler beim Import");
							alert.setContentText("Kritischer Fehler beim Import");
							alert.show();
						}
					});
					break;
				}
			}
		}
		// Reported after the loop, both when all bulks were sent and when the loop stopped on an
		// exception.
		listener.updateProgress(1.0);
	}

	// Tells the user that the data could not be reloaded after an import, so the next import
	// would compare against outdated data. Called from the import threads.
	public void showReloadError(){
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				Alert alert = new Alert(Alert.AlertType.ERROR);
				alert.setTitle("Fehler");
				alert.setHeaderText("Fehler beim Neuladen der Daten");
				alert.setContentText("Die Daten konnten nach dem Import nicht neu geladen werden.");
				alert.show();
			}
		});
	}

	/**
	 * Returns null when no stock is selected, like the other selection getters.
	 */
	public Integer getStockNo() {
		if(stockComboBox.getSelectionModel().getSelectedItem()!=null){
			return stockComboBox.getSelectionModel().getSelectedItem().getStockNo();
		}
		return null;
	}
	
	

}
