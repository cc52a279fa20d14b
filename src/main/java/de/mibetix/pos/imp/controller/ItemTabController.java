/*
 * Drives an item import tab: the user types or drops an .xlsx file and picks a tax rate,
 * ItemDataSource parses the file into ExchangePosData, and each parsed item becomes an insert or
 * update transaction that the parent controller executes. The parent controller supplies the
 * tenant, company, department and market numbers, the cached PosData and the loader, and it runs
 * the transaction list. Parsing and validation run on the FX thread in startImport. Building and
 * executing transactions run on a worker thread in startExecute, which reports progress back
 * through updateProgress. Missing item groups are created level by level while the transactions
 * are built, with codes "01" or the next free code from "100" upward.
 */
package de.mibetix.pos.imp.controller;

import de.mibetix.pos.beans.DepartmentProperty;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.ItemGroup;
import de.mibetix.pos.beans.ParseError;
import de.mibetix.pos.beans.PosData;
import de.mibetix.pos.beans.Tax;
import de.mibetix.pos.imp.datasource.ItemDataSource;
import de.mibetix.pos.imp.exchange.ExchangeItem;
import de.mibetix.pos.imp.exchange.ExchangePosData;
import de.mibetix.pos.imp.exchange.IProgressListener;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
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
 * Being an IProgressListener lets the controller pass itself to the transaction run, so progress
 * reaches its own bar and label.
 */
public class ItemTabController implements Initializable, IProgressListener	{

	/**
	 * Source of the selected tenant, company, department and market numbers, the cached PosData,
	 * the loader and transaction execution; set once in the constructor.
	 */
	MainTabController	parentController;

	@FXML
	Label									statusLabel;

	@FXML
	TextField							fileField;

	@FXML
	ComboBox<Tax>					taxesComboBox;

	@FXML
	ProgressBar						progressBar;

	@FXML
	Button								importButton;

	/**
	 * When selected, startImport sets setHasEmployee on the parsed data, so every new item starts
	 * with the employee flag before department properties are applied.
	 */
	@FXML
	CheckBox							checkBox;

	/**
	 * When selected, startImport sets setOverrideItemNames, so items whose code already exists get
	 * an update carrying the file's name instead of no transaction.
	 */
	@FXML
	CheckBox							checkBox2;

	/**
	 * One factory serves both the drop-down list and, through call(null), the button cell, so the
	 * closed combo box shows the same "code name" text as the list.
	 */
	Callback<ListView<Tax>, ListCell<Tax>>	taxesCellFactory;

	public ItemTabController(MainTabController parentController)	{
		this.parentController = parentController;
		this.taxesCellFactory = new Callback<ListView<Tax>, ListCell<Tax>>()	{
			@Override
			public ListCell<Tax> call(ListView<Tax> param)	{
				return new ListCell<Tax>()	{
					@Override
					protected void updateItem(Tax item, boolean empty)	{
						super.updateItem(item, empty);
						// Cells are reused, so an empty or null cell must clear its text and
						// graphic or it would keep the previous tax's label.
						if (item == null || empty) {
							this.setText(null);
							this.setGraphic(null);
						}
						else {
							this.setText(item.getTaxCd() + " " + item.getTaxNm());
						}
					}
				};
			}
		};
	}

	@Override
	public void initialize(URL location, ResourceBundle resources)	{
		// The factory never reads its ListView argument, so passing null is enough to build the
		// button cell.
		taxesComboBox.setButtonCell(taxesCellFactory.call(null));
		taxesComboBox.setCellFactory(taxesCellFactory);

		fileField.setOnDragOver(new EventHandler<DragEvent>()	{
			@Override
			public void handle(DragEvent event)	{

				// Only drags that carry files and come from outside this field are accepted; for
				// anything else no transfer mode is set, so the drop is refused.
				if (event.getGestureSource() != fileField && event.getDragboard().hasFiles()) {
					event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
				}
				event.consume();
			}
		});

		fileField.setOnDragDropped(new EventHandler<DragEvent>()	{
			@Override
			public void handle(DragEvent event)	{
				/* accept exactly one dropped .xlsx file and show its path */
				Dragboard db = event.getDragboard();
				boolean success = false;
				// A drop of zero files, more than one file or non-file content falls through with
				// success still false.
				if (db.hasFiles() == true && db.getFiles().size() == 1) {
					final String path = db.getFiles().get(0).getAbsolutePath();
					// The suffix test is case-sensitive, so a path ending in ".XLSX" is rejected.
					if (path.endsWith(".xlsx") == false) {
						// The alert is posted with runLater, so it opens after this drop handler
						// has returned.
						Platform.runLater(new Runnable()	{

							@Override
							public void run()	{
								Alert alert = new Alert(AlertType.ERROR);
								alert.setTitle("Fehler");
								alert.setHeaderText("Fehler beim lesen der Datei");
								alert.setContentText("Die Datei muss eine g\ufffdltige XLSX Datei sein!");
								alert.show();

							}
						});
					}
					else {
						ItemTabController.this.fileField.setText(db.getFiles().get(0).getAbsolutePath());
						success = true;
					}
				}
				/* let the source know whether the drop was accepted */
				event.setDropCompleted(success);

				event.consume();
			}
		});
	}

	/**
	 * Replaces the whole list; a null argument just leaves it empty.
	 */
	public void setTaxes(ArrayList<Tax> taxes)	{
		this.taxesComboBox.getItems().clear();
		if (taxes != null) {
			this.taxesComboBox.getItems().addAll(taxes);
		}
	}

	@FXML
	public void startImport()	{
		System.err.println(checkBox.isSelected());
		// A typed path is accepted when it ends in "xlsx" with no dot required, a looser test than
		// the drop handler's ".xlsx".
		String filePath = this.fileField.getText();
		this.progressBar.setProgress(0);
		if (!filePath.isEmpty() && filePath.endsWith("xlsx")) {
			if (this.taxesComboBox.getSelectionModel().getSelectedItem() == null) {
				Alert alert = new Alert(AlertType.ERROR);
				alert.setTitle("Fehler");
				alert.setHeaderText("Kein Steuersatz");
				alert.setContentText("Es wurde kein g\ufffdltiger Steuersatz angegeben!");
				alert.show();
			}
			else {
				// getData returns the parsed data and collects row errors inside the data source;
				// only an IOException ends the import here.
				ItemDataSource dataSource = new ItemDataSource();
				ExchangePosData exchangeData = null;
				try	{
					exchangeData = dataSource.getData(filePath);
				}
				catch (IOException ex)	{
					Alert alert = new Alert(AlertType.ERROR);
					alert.setTitle("Fehler");
					alert.setHeaderText("Fehler beim parsen der Datei");
					alert.setContentText(ex.toString());
					alert.show();
					return;
				}
				
				// Both option flags are set before the error check but only matter when no parse
				// errors are found and the import starts.
				if (this.checkBox.isSelected() == true) {
					exchangeData.setHasEmployee(true);
				}
				
				if (this.checkBox2.isSelected() == true) {
					exchangeData.setOverrideItemNames(true);
				}
				
				// Any parse error blocks the whole import; each error is listed with its row id,
				// one per line.
				if (dataSource.getErrors().size() > 0) {
					this.statusLabel.setText("Errors found");
					this.progressBar.setProgress(0);
					String errorText = "";
					Alert alert = new Alert(AlertType.ERROR);
					alert.setTitle("Fehler");
					alert.setHeaderText("Fehler beim parsen der Datei");
					for (ParseError err : dataSource.getErrors()) {
						errorText += "Line: " + err.getRowId() + "  Beschreibung: " + err.getDescription() + "\n";
						System.err.println("Line: " + err.getRowId() + "  Beschreibung: " + err.getDescription() + "\n");
					}
					alert.setContentText(errorText);
					alert.show();
				}
				else {
					// Each number is null when nothing is selected in the parent; they are checked
					// in the order company, department, market, and only the first missing one is
					// reported.
					Integer companyNo = this.parentController.getCompanyNo();
					Integer departmentNo = this.parentController.getDepartmentNo();
					Integer marketNo = this.parentController.getMarketNo();
					
					// The tenant number is copied without a null check, unlike the three numbers
					// below.
					exchangeData.setTenantNo(this.parentController.getTenantNo());
					
					if (companyNo != null) {
						exchangeData.setCompanyNo(companyNo);
						if (departmentNo != null) {
							exchangeData.setDepartmentNo(departmentNo);
							if (marketNo != null) {
								exchangeData.setMarketNo(marketNo);
								// The selected tax code is stored on the data so every new item
								// built from it gets that code.
								if (this.taxesComboBox.getSelectionModel().getSelectedItem() != null) {
									String taxCd = this.taxesComboBox.getSelectionModel().getSelectedItem().getTaxCd();
									exchangeData.setTaxCd(taxCd);
									this.statusLabel.setText("importiere Daten..");
									// Passing this as listener routes progress from the worker
									// thread back into updateProgress.
									this.startExecute(exchangeData, this);
								}
								else {
									Alert alert = new Alert(AlertType.ERROR);
									alert.setTitle("Fehler");
									alert.setHeaderText("Daten fehlen");
									alert.setContentText("Bitte w\ufffdhlen Sie einen Steuersatz aus.");
									alert.show();
								}
							} 
							else {
								Alert alert = new Alert(AlertType.ERROR);
								alert.setTitle("Fehler");
								alert.setHeaderText("Daten fehlen");
								alert.setContentText("Bitte w\ufffdhlen Sie einen Markt aus.");
								alert.show();
							}
						}
						else {
							Alert alert = new Alert(AlertType.ERROR);
							alert.setTitle("Fehler");
							alert.setHeaderText("Daten fehlen");
							alert.setContentText("Bitte w\ufffdhlen Sie einen Bereich aus.");
							alert.show();
						}
					}
					else {
						Alert alert = new Alert(AlertType.ERROR);
						alert.setTitle("Fehler");
						alert.setHeaderText("Daten fehlen");
						alert.setContentText("Bitte w\ufffdhlen Sie eine Firma aus.");
						alert.show();
					}
				}
			}

		}
		else {
			Alert alert = new Alert(AlertType.ERROR);
			alert.setTitle("Fehler");
			alert.setHeaderText("Keine Datei");
			alert.setContentText("Es wurde keine g\ufffdltige Datei angegeben!");
			alert.show();
		}

	}

	@Override
	public void updateProgress(final double progress)	{
		Platform.runLater(new Runnable()	{

			@Override
			public void run()	{
				ItemTabController.this.progressBar.setProgress(progress);
				float rund = (float)(progress * 100);
				ItemTabController.this.statusLabel.setText(rund + "%");
			}
		});

		// Runnables posted with runLater run in posting order, so at progress 1 the "complete"
		// text replaces the "100.0%" set just before.
		if (progress >= 1)	{
			Platform.runLater(new Runnable()	{

				@Override
				public void run()	{
					ItemTabController.this.statusLabel.setText("complete");
				}
			});

		}

	}

	/**
	 * Runs the import off the FX thread so the window stays responsive while transactions execute.
	 * Items and groups are reloaded afterwards so the cached data includes the new rows before the
	 * next import compares against it. The import button is disabled on the FX thread before the
	 * thread starts and enabled there again when it ends.
	 */
	public void startExecute(final ExchangePosData data, final IProgressListener listener)	{
		// Disabling before the thread starts keeps a second click from launching a parallel import
		// on the same data.
		this.importButton.setDisable(true);
		Thread thread = new Thread()	{
			@Override
			public void run()	{
				try	{
					// Transactions are built on this worker thread against the parent's current
					// PosData, and its group map is extended while they are built.
					ArrayList<Transaction> transactions = getItemTransactions(ItemTabController.this.parentController.getData(), data);

					ItemTabController.this.parentController.executeTransactions(transactions, listener);
					// A reload failure is reported through the parent and does not keep the
					// finally block from re-enabling the button.
					try {
						ItemTabController.this.parentController.getLoader().loadItems();
						ItemTabController.this.parentController.getLoader().loadGroups();
					} catch (TransactException e) {
						e.printStackTrace();
						ItemTabController.this.parentController.showReloadError();
					}
				}
				finally	{
					// finally brings the button back even if building or executing the
					// transactions throws; setDisable must run on the FX thread, hence runLater.
					Platform.runLater(new Runnable()	{

						@Override
						public void run()	{
							ItemTabController.this.importButton.setDisable(false);
						}
					});
				}
			}
		};

		thread.start();
	}

	/**
	 * Compares each parsed item with the existing items of the parent's company and department,
	 * looked up by item code. An existing code yields an update holding only the new name when
	 * name overriding is on, and nothing otherwise. A new code yields inserts for any missing
	 * groups followed by one item insert. The list keeps creation order, so each group insert
	 * comes before the items that reference it.
	 */
	private ArrayList<Transaction> getItemTransactions(PosData data, ExchangePosData ePosData)	{		
		ArrayList<Transaction> transactions = new ArrayList<Transaction>();

		TreeMap<String, Item> items = data.getItems(this.parentController.getCompanyNo(), this.parentController.getDepartmentNo());
		DepartmentProperty product = null;
		DepartmentProperty service = null;
		
		// If a department property cannot be loaded it stays null, and the matching employee rules
		// below are skipped, leaving the defaults.
		try	{
			product = this.parentController.getLoader().loadProductDepartmentProperty(this.parentController.getCompanyNo(), this.parentController.getDepartmentNo());
			service = this.parentController.getLoader().loadServiceDepartmentProperty(this.parentController.getCompanyNo(), this.parentController.getDepartmentNo());
			
		}
		catch (TransactException e)	{
			e.printStackTrace();
		}
		
		// This map is shared by every item in the loop and grows as createGroupStructure adds
		// groups, so a group created for one item is found again by later items with the same
		// path.
		TreeMap<String, ItemGroup> groups = data.getItemGroups(ePosData.getCompanyNo(), ePosData.getDepartmentNo());

		for (String key : ePosData.getItems().keySet())	{
			ExchangeItem eItem = ePosData.getItems().get(key);
			if (items.containsKey(eItem.getItemCd()) == true) {
				if (ePosData.isOverrideItemNames() == true)	{
					
					Item item = items.get(eItem.getItemCd());
					Item renamedItem = null;
					try	{
						// The stored row stays unchanged as the old row; only the copy receives
						// the new name.
						renamedItem = (Item)item.clone();
					}
					catch (CloneNotSupportedException e)	{
						e.printStackTrace();
					}
					renamedItem.setItemNm(eItem.getItemName());
					TUpdate tu = new TUpdate();
					tu.setOldRow(item);
					tu.setRow(renamedItem);
					transactions.add(tu);
				}
			}
			else	{
				// Returns the code of the deepest group on the item's path, after adding inserts
				// for any groups that had to be created.
				String itemGroupCd = this.createGroupStructure(ePosData.getTenantNo(), ePosData.getCompanyNo(), ePosData.getDepartmentNo(), eItem, groups, transactions);
				
				Item item = new Item();

				item.setItemGroupCd(itemGroupCd);

				item.setTenantNo(ePosData.getTenantNo());
				item.setCompanyNo(ePosData.getCompanyNo());
				item.setDepartmentNo(ePosData.getDepartmentNo());
				item.setSellable(true);
				item.setItemRevenueAcctNo(eItem.getRevenueAccountNo());
				
				// Stockable items get amount rule 1; all other items get rule 2.
				item.setStockable(eItem.getIsProduct());
				if (item.getStockable() == true)	{
					item.setItemAmountRule(1);
				}
				else	{
					item.setItemAmountRule(2);
				}

				item.setItemEan(eItem.getEan());
				item.setItemEan2(eItem.getEan2());
				item.setItemNm(eItem.getItemName());
				item.setItemCd(eItem.getItemCd());
				item.setTenantNo(ePosData.getTenantNo());
				item.setCompanyNo(ePosData.getCompanyNo());
				item.setDepartmentNo(ePosData.getDepartmentNo());
				item.setTaxCd(ePosData.getTaxCd());
				// Defaults before department properties: operating employee on, employee on only
				// if the import option was chosen.
				item.setOperatingEmployee(true);
				
				if (ePosData.isHasEmployee() == true)	{
					item.setEmployee(true);
				}
				
				// A product property of BOTH, ONLY_CONSULTING or ONLY_OPERATING overrides both
				// flags, and any other value keeps the defaults; for example ONLY_CONSULTING gives
				// operating employee false and employee true even when the option was off.
				if (product != null && item.getStockable() == true)	{
					if (product.getPropertyValue().equals("BOTH")) {
						item.setOperatingEmployee(true);
						item.setEmployee(true);
					}
					else if (product.getPropertyValue().equals("ONLY_CONSULTING")) {
						item.setOperatingEmployee(false);
						item.setEmployee(true);
					}
					else if (product.getPropertyValue().equals("ONLY_OPERATING")) {
						item.setOperatingEmployee(true);
						item.setEmployee(false);
					}
				}
				
				// The same three values, read from the service property, apply to non-stockable
				// items.
				if (service != null && item.getStockable() == false)	{
					if (service.getPropertyValue().equals("BOTH")) {
						item.setOperatingEmployee(true);
						item.setEmployee(true);
					}
					else if (service.getPropertyValue().equals("ONLY_CONSULTING")) {
						item.setOperatingEmployee(false);
						item.setEmployee(true);
					}
					else if (service.getPropertyValue().equals("ONLY_OPERATING")) {
						item.setOperatingEmployee(true);
						item.setEmployee(false);
					}
				}

				TInsert ti = new TInsert();
				ti.setRow(item);
				transactions.add(ti);
				
			}
		}

		return transactions;
	}

	/**
	 * Builds a sellable group and registers it in itemGroups under its code, so later scans and
	 * code searches see it. A group created while the map is empty gets "01" and no parent; any
	 * other gets the next free code from "100" upward, with itemGroupCd as parent, which is null
	 * for a new top-level group. The assignments to itemGroupCd only change the local parameter,
	 * so callers read the code from the returned group. Tenant, company and department are left
	 * for the caller to set.
	 */
	private ItemGroup createItemGroupTransaction(String itemGroup, String itemGroupCd, TreeMap<String, ItemGroup> itemGroups)	{
		ItemGroup group = new ItemGroup();
		group.setItemGroupNm(itemGroup);
		group.setSellable(true);
		
		if (itemGroups.isEmpty() == true)	{
			itemGroupCd = "01";
			group.setItemGroupCd(itemGroupCd);			
		}
		else	{
			String newGroupId = this.createNewItemGroupCode("100", itemGroups);
			group.setItemGroupCd(newGroupId);
			group.setParentItemGroupCd(itemGroupCd);
			itemGroupCd = newGroupId;
		}
		itemGroups.put(group.getItemGroupCd(), group);
		return group;
	}

	/**
	 * Walks the item's path of up to six group names and returns the code of the deepest group.
	 * Names are compared in lower case, so "Food" and "food" count as the same group, while new
	 * groups keep the spelling from the file. At each level the map is scanned in key order for a
	 * group with the matching name whose parent is the current code, or with no parent at the
	 * first level. If the scan reaches the group under the last key without a match, a new group
	 * is created there and its insert added.
	 */
	private String createGroupStructure(Integer tenantNo, Integer companyNo, Integer departmentNo, ExchangeItem eItem, TreeMap<String, ItemGroup> itemGroups, ArrayList<Transaction> transactions)	{

		// The first group name is required; a later level that is null is skipped, so a third name
		// is still placed under the first-level group when the second is missing.
		String xFirstGroup = eItem.getFirstGroup().toLowerCase();
		String xSecondGroup = null;
		if (eItem.getSecondGroup() != null)	{
			xSecondGroup = eItem.getSecondGroup().toLowerCase();
		}
		
		String xThirdGroup = null;
		if (eItem.getThirdGroup() != null)	{
			xThirdGroup = eItem.getThirdGroup().toLowerCase();
		}
		
		String xFourthGroup = null;
		if (eItem.getFourthGroup() != null)	{
			xFourthGroup = eItem.getFourthGroup().toLowerCase();
		}
		
		String xFifthGroup = null;
		if (eItem.getFifthGroup() != null)	{
			xFifthGroup = eItem.getFifthGroup().toLowerCase();
		}
		
		String xSixthGroup = null;
		if (eItem.getSixthGroup() != null)	{
			xSixthGroup = eItem.getSixthGroup().toLowerCase();
		}
		
		String itemGroupCd = null;

		// With no groups at all, the first group is created as "01" here; the scan below then
		// finds it by name and stops.
		if (itemGroups.isEmpty())	{
			ItemGroup g = createItemGroupTransaction(eItem.getFirstGroup(), itemGroupCd, itemGroups);
			g.setTenantNo(tenantNo);
			g.setCompanyNo(companyNo);
			g.setDepartmentNo(departmentNo);
			itemGroupCd = g.getItemGroupCd();
			TInsert ti = new TInsert();
			ti.setRow(g);
			transactions.add(ti);
		}

		for (String groupKey : itemGroups.keySet())	{
			ItemGroup group = itemGroups.get(groupKey);
			String groupName = group.getItemGroupNm().toLowerCase();
			if (groupName.equals(xFirstGroup) && group.getParentItemGroupCd() == null)	{
				itemGroupCd = group.getItemGroupCd();
				break;
			}
			// Creation is tied to visiting the group under the last key, which the sorted scan
			// reaches last, so every existing group has been checked first.
			if (group.isEqual(itemGroups.get(itemGroups.lastKey())))	{
				ItemGroup g = createItemGroupTransaction(eItem.getFirstGroup(), itemGroupCd, itemGroups);
				g.setTenantNo(tenantNo);
				g.setCompanyNo(companyNo);
				g.setDepartmentNo(departmentNo);
				itemGroupCd = g.getItemGroupCd();
				TInsert ti = new TInsert();
				ti.setRow(g);
				transactions.add(ti);
			}
		}

		// Example: with only "01" Food present and the path Food/Fruit, level one selects "01";
		// here "01" has no parent and is the last entry, so Fruit is created as "100" under "01".
		// A later item with Food/Veg finds no match and gets "101" under "01".
		if (xSecondGroup != null)	{
			for (String groupKey : itemGroups.keySet())	{
				ItemGroup group = itemGroups.get(groupKey);
				String groupName = group.getItemGroupNm().toLowerCase();
				// A group without a parent can never match below the first level, but it can still
				// be the last entry that triggers creation.
				if (group.getParentItemGroupCd() != null)	{
					// Matching on the parent code keeps groups with equal names under different
					// parents apart.
					if (groupName.equals(xSecondGroup) && group.getParentItemGroupCd().equals(itemGroupCd))	{
						itemGroupCd = group.getItemGroupCd();
						break;
					}
					if (group.isEqual(itemGroups.get(itemGroups.lastKey())))	{
						ItemGroup g = createItemGroupTransaction(eItem.getSecondGroup(), itemGroupCd, itemGroups);
						g.setTenantNo(tenantNo);
						g.setCompanyNo(companyNo);
						g.setDepartmentNo(departmentNo);
						itemGroupCd = g.getItemGroupCd();
						TInsert ti = new TInsert();
						ti.setRow(g);
						transactions.add(ti);
					}
				}
				else	{
					if (group.isEqual(itemGroups.get(itemGroups.lastKey())))	{
						ItemGroup g = createItemGroupTransaction(eItem.getSecondGroup(), itemGroupCd, itemGroups);
						g.setTenantNo(tenantNo);
						g.setCompanyNo(companyNo);
						g.setDepartmentNo(departmentNo);
						itemGroupCd = g.getItemGroupCd();
						TInsert ti = new TInsert();
						ti.setRow(g);
						transactions.add(ti);
					}				
				}
			}
		}

		// Levels three to six repeat the level-two logic, each starting from the code chosen by
		// the level before.
		if (xThirdGroup != null)	{
			for (String groupKey : itemGroups.keySet())	{
				ItemGroup group = itemGroups.get(groupKey);
				String groupName = group.getItemGroupNm().toLowerCase();
				if (group.getParentItemGroupCd() != null)	{
					if (groupName.equals(xThirdGroup) && group.getParentItemGroupCd().equals(itemGroupCd))	{
						itemGroupCd = group.getItemGroupCd();
						break;
					}
					if (group.isEqual(itemGroups.get(itemGroups.lastKey())))	{
						ItemGroup g = createItemGroupTransaction(eItem.getThirdGroup(), itemGroupCd, itemGroups);
						g.setTenantNo(tenantNo);
						g.setCompanyNo(companyNo);
						g.setDepartmentNo(departmentNo);
						itemGroupCd = g.getItemGroupCd();
						TInsert ti = new TInsert();
						ti.setRow(g);
						transactions.add(ti);
					}
				}
				else	{
					if (group.isEqual(itemGroups.get(itemGroups.lastKey())))	{
						ItemGroup g = createItemGroupTransaction(eItem.getThirdGroup(), itemGroupCd, itemGroups);
						g.setTenantNo(tenantNo);
						g.setCompanyNo(companyNo);
						g.setDepartmentNo(departmentNo);
						itemGroupCd = g.getItemGroupCd();
						TInsert ti = new TInsert();
						ti.setRow(g);
						transactions.add(ti);
					}				
				}
			}
		}
		
		if (xFourthGroup != null)	{
			for (String groupKey : itemGroups.keySet())	{
				ItemGroup group = itemGroups.get(groupKey);
				String groupName = group.getItemGroupNm().toLowerCase();
				if (group.getParentItemGroupCd() != null)	{
					if (groupName.equals(xFourthGroup) && group.getParentItemGroupCd().equals(itemGroupCd))	{
						itemGroupCd = group.getItemGroupCd();
						break;
					}
					if (group.isEqual(itemGroups.get(itemGroups.lastKey())))	{
						ItemGroup g = createItemGroupTransaction(eItem.getFourthGroup(), itemGroupCd, itemGroups);
						g.setTenantNo(tenantNo);
						g.setCompanyNo(companyNo);
						g.setDepartmentNo(departmentNo);
						itemGroupCd = g.getItemGroupCd();
						TInsert ti = new TInsert();
						ti.setRow(g);
						transactions.add(ti);
					}
				}
				else	{
					if (group.isEqual(itemGroups.get(itemGroups.lastKey())))	{
						ItemGroup g = createItemGroupTransaction(eItem.getFourthGroup(), itemGroupCd, itemGroups);
						g.setTenantNo(tenantNo);
						g.setCompanyNo(companyNo);
						g.setDepartmentNo(departmentNo);
						itemGroupCd = g.getItemGroupCd();
						TInsert ti = new TInsert();
						ti.setRow(g);
						transactions.add(ti);
					}				
				}
			}
		}
		
		if (xFifthGroup != null)	{
			for (String groupKey : itemGroups.keySet())	{
				ItemGroup group = itemGroups.get(groupKey);
				String groupName = group.getItemGroupNm().toLowerCase();
				if (group.getParentItemGroupCd() != null)	{
					if (groupName.equals(xFifthGroup) && group.getParentItemGroupCd().equals(itemGroupCd))	{
						itemGroupCd = group.getItemGroupCd();
						break;
					}
					if (group.isEqual(itemGroups.get(itemGroups.lastKey())))	{
						ItemGroup g = createItemGroupTransaction(eItem.getFifthGroup(), itemGroupCd, itemGroups);
						g.setTenantNo(tenantNo);
						g.setCompanyNo(companyNo);
						g.setDepartmentNo(departmentNo);
						itemGroupCd = g.getItemGroupCd();
						TInsert ti = new TInsert();
						ti.setRow(g);
						transactions.add(ti);
					}
				}
				else	{
					if (group.isEqual(itemGroups.get(itemGroups.lastKey())))	{
						ItemGroup g = createItemGroupTransaction(eItem.getFifthGroup(), itemGroupCd, itemGroups);
						g.setTenantNo(tenantNo);
						g.setCompanyNo(companyNo);
						g.setDepartmentNo(departmentNo);
						itemGroupCd = g.getItemGroupCd();
						TInsert ti = new TInsert();
						ti.setRow(g);
						transactions.add(ti);
					}				
				}
			}
		}
		
		if (xSixthGroup != null)	{
			for (String groupKey : itemGroups.keySet())	{
				ItemGroup group = itemGroups.get(groupKey);
				String groupName = group.getItemGroupNm().toLowerCase();
				if (group.getParentItemGroupCd() != null)	{
					if (groupName.equals(xSixthGroup) && group.getParentItemGroupCd().equals(itemGroupCd))	{
						itemGroupCd = group.getItemGroupCd();
						break;
					}
					if (group.isEqual(itemGroups.get(itemGroups.lastKey())))	{
						ItemGroup g = createItemGroupTransaction(eItem.getSixthGroup(), itemGroupCd, itemGroups);
						g.setTenantNo(tenantNo);
						g.setCompanyNo(companyNo);
						g.setDepartmentNo(departmentNo);
						itemGroupCd = g.getItemGroupCd();
						TInsert ti = new TInsert();
						ti.setRow(g);
						transactions.add(ti);
					}
				}
				else	{
					if (group.isEqual(itemGroups.get(itemGroups.lastKey())))	{
						ItemGroup g = createItemGroupTransaction(eItem.getSixthGroup(), itemGroupCd, itemGroups);
						g.setTenantNo(tenantNo);
						g.setCompanyNo(companyNo);
						g.setDepartmentNo(departmentNo);
						itemGroupCd = g.getItemGroupCd();
						TInsert ti = new TInsert();
						ti.setRow(g);
						transactions.add(ti);
					}				
				}
			}
		}

		return itemGroupCd;
	}

	// counts up from the given code until a code not yet used in itemGroups is found
	private String createNewItemGroupCode(String code, TreeMap<String, ItemGroup> itemGroups)	{
		if (itemGroups.containsKey(code) == true)	{
			// Example: with "01", "100" and "101" taken, the search from "100" tries "101" and
			// then returns "102". Numbers below 10 get a leading zero, so a taken "01" leads to
			// "02". Each taken code adds one recursive call.
			int number = Integer.parseInt(code);
			number++;
			if (number < 10)	{
				code = "0" + number;
			}
			else	{
				code = number + "";
			}
			code = this.createNewItemGroupCode(code, itemGroups);
		}
		return code;
	}

}
