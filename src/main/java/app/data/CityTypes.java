package app.data;

/**
 * Kinds of a city as ClanBrotherData's city list draws them: the city's rank (RecordStore's city
 * kinds: capital, state, prefecture, county and small city) gives its icon and name, as
 * CityPanel's city rows take them from RecordStore; the talent kind gives the bonus name
 * (RecordStore's title names, 1 the first).
 */
public class CityTypes {

    public static int raceIcon(int kind) {
        // The kind goes to RecordStore unchanged; there is no range check here.
        return RecordStore.getCityCode(kind);
    }

    public static String raceName(int kind) {
        return RecordStore.getCityName(kind);
    }

    public static String bonusName(int type) {
        // The type is passed as is; 1 names the first title.
        return RecordStore.getTitleName(type);
    }
}
