package ludo;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * JavaFX-Anwendung des Ludo-Spiels.
 * Lädt die Oberfläche und übergibt die Strategien an den Controller.
 */

public class LudoApp extends Application {
	
	/**
	 * Static because JavaFX creates the Application instance itself; setStrategies has to run
	 * before launch so start can hand the strategies on.
	 */
	private static AbstractStrategy[] strategies;
	
    public static void setStrategies(AbstractStrategy... strategies) {
    	LudoApp.strategies = strategies;
    }

    @Override
    public void start(Stage stage) {
        try {

        	// Load game
            FXMLLoader loader = new FXMLLoader(getClass().getResource("main.fxml"));
            Parent root = loader.load();
            
            // Pass strategies to controller
            LudoAppController controller = loader.getController();
            controller.setStrategies(strategies);

            // Show game
            Scene scene = new Scene(root);
            stage.setTitle("Ludo");
            stage.getIcons().add(new Image(getClass().getResourceAsStream("/img/Ludo.png")));
            stage.setScene(scene);
            stage.sizeToScene();
            stage.show();
        } catch(Exception e) {
            // Any failure while loading main.fxml or the icon is printed, and the application
            // exits, as no window is shown.
            e.printStackTrace();
            Platform.exit();
        }
    }
}
