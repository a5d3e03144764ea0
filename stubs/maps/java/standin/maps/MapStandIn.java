package standin.maps;

// Stands in for the map engine of Google Play services behind com.google.android.gms.maps.GoogleMap, which
// Robolectric does not have (SupportMapFragment.getMapAsync never answers without Play services). It is the
// engine's side only: a real GoogleMap, CameraUpdateFactory and BitmapDescriptorFactory run the app's map
// code over it; it keeps the markers added and the camera moves made so tests can read them, and can tap a
// marker as a finger would. It draws nothing.

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MapStandIn {

    /** One camera move: the CameraUpdateFactory call that made it ("newLatLngBounds", ...) and its arguments. */
    public static final class CameraMove {
        public final String kind;
        public final Object[] args;

        CameraMove(String kind, Object[] args) {
            this.kind = kind;
            this.args = args;
        }
    }

    /** The markers on the map now (clear() empties it). */
    public final List<Marker> markers = new ArrayList<>();
    /** Every camera move, moveCamera and animateCamera alike, oldest first. */
    public final List<CameraMove> cameraMoves = new ArrayList<>();
    public final GoogleMap map;
    private final List<zzt> engineMarkers = new ArrayList<>();
    private zzar markerClickListener;

    public MapStandIn() {
        CameraUpdateFactory.zza(engine(ICameraUpdateFactoryDelegate.class, (name, args) ->
                ObjectWrapper.wrap(new CameraMove(name, args))));
        BitmapDescriptorFactory.zza(engine(zze.class, (name, args) -> ObjectWrapper.wrap(Arrays.asList(args))));
        map = new GoogleMap(engine(IGoogleMapDelegate.class, (name, args) -> {
            switch (name) {
                case "addMarker":
                    zzt marker = marker((MarkerOptions) args[0]);
                    engineMarkers.add(marker);
                    markers.add(new Marker(marker));
                    return marker;
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    cameraMoves.add(ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                    return null;
                case "clear":
                    markers.clear();
                    engineMarkers.clear();
                    return null;
                case "setOnMarkerClickListener":
                    markerClickListener = (zzar) args[0];
                    return null;
                // Every other map call is ignored and any getter gets null or zero, so the camera
                // never really moves and no state is reported back, as the Play services map
                // would.
                default:
                    return null;
            }
        }));
    }

    /** The last camera move, or null. */
    public CameraMove lastMove() {
        return cameraMoves.isEmpty() ? null : cameraMoves.get(cameraMoves.size() - 1);
    }

    /** Taps the marker with this title, as a finger on the map would; the app's marker listener runs. */
    public void tap(String title) throws Exception {
        for (zzt marker : engineMarkers) {
            if (marker.getTitle().equals(title)) {
                markerClickListener.zza(marker);
                return;
            }
        }
        throw new AssertionError("no marker titled " + title);
    }

    /** A marker as the engine keeps it: the options it was added with and its tag. */
    private static zzt marker(MarkerOptions options) {
        IObjectWrapper[] tag = {ObjectWrapper.wrap(null)};
        return engine(zzt.class, (name, args) -> {
            switch (name) {
                case "getPosition":
                    return options.getPosition();
                case "getTitle":
                    return options.getTitle();
                case "zze":
                    tag[0] = (IObjectWrapper) args[0];
                    return null;
                case "zzk":
                    return tag[0];
                // Moving, removing or otherwise changing a marker is ignored, so it keeps the
                // options it was added with and stays in markers, unlike on a real map.
                default:
                    return null;
            }
        });
    }

    private interface Call {
        Object answer(String method, Object[] args) throws Exception;
    }

    /** An engine interface answered by the given call; methods it leaves out do nothing and give 0/false. */
    @SuppressWarnings("unchecked")
    private static <T> T engine(Class<T> type, Call call) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object answer = call.answer(method.getName(), args == null ? new Object[0] : args);
            Class<?> returns = method.getReturnType();
            if (answer != null || !returns.isPrimitive() || returns == void.class) {
                return answer;
            }
            return returns == boolean.class ? false : returns == float.class ? 0f : returns == long.class ? 0L
                    : returns == double.class ? 0d : (Object) 0;
        });
    }
}
