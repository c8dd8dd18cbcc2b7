/**
 * Callback through which a logo intro hands the screen back when it ends.
 */
public interface GameController {

	public void logoFinished();
}
