package app.ui2;

/**
 * The role status the world map's cancel prompt (action 16, page mode 31) is about: its id and
 * type, which MapView sends in the status request (mode 1) once the prompt is confirmed, as
 * RolePanel sends the status chosen in its own list.
 */
public class BuildingPanel {
    /** Id of the status (-1 none). */
    public static long buildingId = -1L;
    /** Its type, as RolePanel's flagBytes2 holds it per status. */
    public static byte buildingType;
}
