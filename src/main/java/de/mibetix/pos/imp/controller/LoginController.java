/*
 * Shows the login scene where the user enters an instance URL, starts a PosDataLoader for it and,
 * once the loader reports back through the dataLoaded listener method, replaces the stage's scene
 * with the main tab view. The stage's close handler shuts the loader down if one was ever created.
 * loadData queues the login with Platform.runLater, and a failure there resets the button and
 * shows an error alert. dataLoaded reads the loader field, so it relies on loadData having set
 * that field first.
 */
package de.mibetix.pos.imp.controller;

import de.mibetix.pos.imp.datasource.IDataListener;
import de.mibetix.pos.imp.datasource.PosDataLoader;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class LoginController implements Initializable, IDataListener{

	/**
	 * Stays null until the first loadData call with non-empty text; the close handler checks for
	 * that.
	 */
	private PosDataLoader loader=null;
	private Stage stage;
	
	@FXML
	private Button loadDataBtn;
	@FXML
	private TextField instanceLinkField;
	@FXML
	private Pane loadBar;
	
	
	public LoginController(Stage primaryStage) {
		this.stage=primaryStage;
		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			
			@Override
			public void handle(WindowEvent event) {
				// A window closed before any load attempt has no loader to shut down.
				if(loader!=null){
					loader.shutdown();
				}
				
			}
		});
	}
	
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Brought to the front so that, once shown, the bar lies above the other nodes; it stays
		// hidden until a load starts.
		loadBar.toFront();
		loadBar.setVisible(false);
	}
	
	@FXML
	private void loadData(){
		String instanceLink = instanceLinkField.getText();
		// An empty field does nothing; no other check is made on the URL.
		if(instanceLink==null || instanceLink.isEmpty()){
			return;
		}
		loadBar.setVisible(true);
		loadDataBtn.setText("Lade...");
		loader = new PosDataLoader(instanceLink,this);
		// Runs the login on the JavaFX application thread after this handler returns, so the catch
		// block may change controls and show the alert directly.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				try{
				loader.login();
				} catch(Exception e){
					loadBar.setVisible(false);
					loadDataBtn.setText("Daten laden");
					Alert alert = new Alert(Alert.AlertType.ERROR);
					alert.setTitle("Fehler");
					alert.setHeaderText("Fehler beim verbinden mit der Instanz");
					alert.setContentText("Bitte beachte dass die URL richtig geschrieben ist! Beispiel (http://localhost:8080/r136p1/servlet)");
					alert.show();
				}
			}
		});
	}

	@Override
	public void dataLoaded() {

		// A load that ends without data keeps the login scene, hides the bar and resets the button
		// label.
		if(loader.getData()==null){
			loadBar.setVisible(false);
			loadDataBtn.setText("Daten Laden");
			return;
		}
		
	        FXMLLoader fxmlLoader;
			try {
				fxmlLoader = new FXMLLoader(getClass().getResource("/MainTabView.fxml"));
				// The main view gets the same loader, so it works on the loaded data and the
				// loader's client.
				MainTabController mainTabController = new MainTabController(loader);
				fxmlLoader.setController(mainTabController);
				Parent root = fxmlLoader.load();
		        Scene scene = new Scene(root);
		        stage.setScene(scene);
		        stage.centerOnScreen();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
}
