package de.mibetix.pos.imp;

import de.mibetix.pos.imp.controller.LoginController;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Starts the importer with the login view; LoginController swaps in the main view once the data
 * is loaded.
 */
public class Application extends javafx.application.Application {

	@Override
	public void start(Stage primaryStage) throws IOException {
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/LoginView.fxml"));
		fxmlLoader.setController(new LoginController(primaryStage));
		primaryStage.setTitle("Import");
		primaryStage.setScene(new Scene(fxmlLoader.load()));
		primaryStage.show();
	}

	public static void main(String[] args) {
		launch(args);
	}
}
