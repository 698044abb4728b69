package app.media.group;

/**
 * The route a media group's description names
 */
public class ActionRouter {
    private String route;

    public void setRoute(String route) {
        this.route = route;
    }
}
