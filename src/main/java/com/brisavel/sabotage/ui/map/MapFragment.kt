/*
 * Shows a map of markers supplied by the view model, enlarges the icon of a tapped marker, zooms
 * to it and opens a panel with its name, address and a route button, and runs the location
 * permission flow. onViewCreated checks location services and permission, starts the MapView and
 * subscribes to the model. When onMapReady hands over the GoogleMap, the camera moves to a fixed
 * city view and the model is asked to load markers, whose LiveData then adds the icons. Selection
 * state is shared through animatorMap and currentLatLng, which onMarkerClick replaces and
 * hideInfoView and onMapClick reset. The fragment forwards its own lifecycle callbacks to the
 * MapView.
 */
package com.brisavel.sabotage.ui.map

import android.Manifest
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.extension.dpToPx
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.visible
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_map.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class MapFragment : BaseFragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
    GoogleMap.OnMapClickListener {

    companion object {
        const val ICON_WIDTH = 27f
        const val ICON_HEIGHT = 33f
        /**
         * The selected icon grows from 1x to this factor of its base size, e.g. 27 x 33 dp becomes
         * about 69.9 x 85.5 dp.
         */
        const val ICON_SELECTED_SCALE_FACTOR = 2.59f

        /**
         * Starting camera target, shown at ZOOM_LEVEL_CITY; ZOOM_LEVEL_MARKER is used when a
         * marker is selected.
         */
        val KIEV_LOCATION = LatLng(50.45094247724337, 30.522634053936258)
        const val ZOOM_LEVEL_CITY = 11f
        const val ZOOM_LEVEL_MARKER = 18f
    }

    private val model: MapViewModel by viewModel()

    private var googleMap: GoogleMap? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var currentLatLng: LatLng? = null
    private var currentRestaurantName: String? = null

    /**
     * Set by initLocation to the device's last known position.
     */
    private var locationLiveData = SingleLiveEvent<LatLng>()
    /**
     * Maps a Marker.id to the animator that enlarged its icon. onMarkerClick reverses and removes
     * every entry except the tapped marker's, so after a tap at most one entry remains. Reversing
     * an entry shrinks that icon back to base size.
     */
    private val animatorMap = HashMap<String, ValueAnimator>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before onViewCreated, because validatePermission may call initLocation
        // straight away.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
    }

    override fun getLayout() = com.brisavel.sabotage.R.layout.fragment_map

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        iv_booking_back.setOnClickListener {
            findNavController().popBackStack()
        }
        iv_close.setOnClickListener {
            hideInfoView()
        }

        // Opens an ACTION_VIEW intent with the selected marker as the route destination. When
        // nothing is selected, the button only closes the panel.
        b_route.setOnClickListener {
            currentLatLng?.let {
                val url =
                    "http://maps.google.com/maps?daddr=${it.latitude},${it.longitude}"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
            hideInfoView()
        }

        // The permission check runs before the map starts. Markers added before the map is ready
        // would be skipped by googleMap?.addMarker, but loadMarkers is first requested from
        // onMapReady.
        validatePermission()
        initMap(savedInstanceState)
        observeModel()

    }

    /**
     * Reverses every running enlargement so the icons shrink back, then clears the selection and
     * hides the info panel.
     */
    private fun hideInfoView() {
        animatorMap.forEach { entry ->
            entry.value.reverse()
            animatorMap.remove(entry.key)
        }
        currentLatLng = null
        val infoView = cl_info_view
        infoView.gone()
    }

    private fun initMap(savedInstanceState: Bundle?) {
        // The MapView must get onCreate with the saved state before getMapAsync, which later calls
        // onMapReady.
        map.onCreate(savedInstanceState)

        MapsInitializer.initialize(requireContext())
        map.getMapAsync(this)
    }


    /**
     * If location services are off, only a dialog pointing to system location settings is shown
     * and no permission is requested. Otherwise, a granted fine-location permission leads to
     * initLocation. If it is not granted, fine and coarse permissions are requested under code
     * 201, and the answer arrives in onRequestPermissionsResult.
     */
    private fun validatePermission() {
        if (!isLocationEnabled()) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(getString(com.brisavel.sabotage.R.string.dialog_location_title))
            builder.setMessage(getString(com.brisavel.sabotage.R.string.dialog_location_content))
            builder.setPositiveButton(getString(com.brisavel.sabotage.R.string.action_open_setting)) { dialog, which ->
                activity?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            val dialog = builder.create()
            dialog.show()
        } else {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                initLocation()
            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    201
                )
            }
        }
    }

    private fun initLocation() {
        // lastLocation can succeed with a null result when no fix is cached; that case, and
        // failures, leave locationLiveData unchanged.
        fusedLocationClient.lastLocation.addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null) {
                val mLastKnownLocation = task.result!!
                locationLiveData.value =
                    LatLng(mLastKnownLocation.latitude, mLastKnownLocation.longitude)
            }
        }
    }

    /**
     * On API 28 and above this asks LocationManager. On older versions it reads
     * Secure.LOCATION_MODE, and a missing setting defaults to OFF, so it counts as disabled.
     */
    private fun isLocationEnabled(): Boolean {
        val locationMode: Int
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val locationManager =
                requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.isLocationEnabled
        } else {
            locationMode = Settings.Secure.getInt(
                requireContext().contentResolver,
                Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF
            )
            locationMode != Settings.Secure.LOCATION_MODE_OFF
        }
    }

    private fun observeModel() {
        model.progress.observe(viewLifecycleOwner) {
            showProgressBar(it)
        }
        // Each emission adds every marker in the list to the map; nothing here removes markers
        // added earlier.
        model.markers.observe(viewLifecycleOwner) { markers ->
            for (marker in markers) {
                try {
                    // Each marker gets its own bitmap scaled to 27 x 33 dp. This base-size bitmap
                    // is stored as the marker tag so onMarkerClick can rescale from it.
                    val iconBitmap =
                        BitmapFactory.decodeResource(resources, R.drawable.ic_marker)
                    var customMarkerBitmap = Bitmap.createScaledBitmap(
                        iconBitmap,
                        dpToPx(ICON_WIDTH, requireContext()).toInt(),
                        dpToPx(ICON_HEIGHT, requireContext()).toInt(),
                        true
                    )
                    val markerBitmapDescriptor =
                        BitmapDescriptorFactory.fromBitmap(customMarkerBitmap)
                    // locationX is used as latitude and locationY as longitude. The snippet
                    // carries marketName, which onMarkerClick later shows as the panel title.
                    val options = MarkerOptions()
                        .position(LatLng(marker.locationX.toDouble(), marker.locationY.toDouble()))
                        .icon(markerBitmapDescriptor)
                        .infoWindowAnchor(.5f, 2f)
                        .snippet(marker.marketName)
                    val tileProvider =
                        googleMap?.addMarker(options)
                    tileProvider?.tag = customMarkerBitmap
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * setupMap clears the map before loadMarkers is called, so the markers delivered afterwards
     * are not wiped.
     */
    override fun onMapReady(gm: GoogleMap) {
        context?.let {
            MapsInitializer.initialize(it.applicationContext)
        }
        this.googleMap = gm
        this.googleMap?.setOnMapClickListener(this)
        this.googleMap?.setOnMarkerClickListener(this)
        setupMap()
        this.googleMap?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                KIEV_LOCATION,
                ZOOM_LEVEL_CITY
            )
        )
        model.loadMarkers()
    }

    /**
     * Returning true consumes the click, so the map's default info window and camera move do not
     * run. Tapping the already selected marker reuses its animator instead of restarting the
     * growth.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        currentRestaurantName = marker.snippet
        var animator: ValueAnimator? = null
        animatorMap.forEach { entry ->
            if (entry.key != marker.id) {
                entry.value.reverse()
                animatorMap.remove(entry.key)
            } else {
                animator = entry.value
            }
        }
        if (animator == null) {
            // Every frame scales from the stored base bitmap rather than the previous frame, so
            // sizes stay relative to 27 x 33 dp.
            val mapIcon = marker.tag as Bitmap
            val newAnimator = ValueAnimator.ofFloat(1f, ICON_SELECTED_SCALE_FACTOR)
            newAnimator.duration = 600
            // This interpolator first dips below the start value and overshoots the end value
            // before settling, so the factor briefly goes under 1 and over 2.59.
            newAnimator.interpolator = AnticipateOvershootInterpolator()
            newAnimator.addUpdateListener { animationState ->
                val factor = animationState.animatedValue as Float
                val width = dpToPx(ICON_WIDTH, requireContext()) * factor
                val height = dpToPx(ICON_HEIGHT, requireContext()) * factor
                val isFilterable = true
                var scaledBitmap = Bitmap.createScaledBitmap(
                    mapIcon,
                    width.toInt(),
                    height.toInt(),
                    isFilterable
                )
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
            }
            newAnimator.start()
            animatorMap[marker.id] = newAnimator
        }
        googleMap?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                marker.position,
                ZOOM_LEVEL_MARKER
            )
        )
        currentLatLng = marker.position
        tv_title.text = marker.snippet
        tv_address.text = ""
        // The geocoder lookup blocks, so it runs on a separate thread. Its result is applied only
        // if the view still exists and the same marker is still selected, so a slow lookup for an
        // earlier tap cannot overwrite a newer address.
        val selectedPosition = marker.position
        Thread {
            val addressText = getAddressByCoordinate(selectedPosition)
            activity?.runOnUiThread {
                if (view != null && currentLatLng == selectedPosition) {
                    tv_address.text = addressText
                }
            }
        }.start()
        cl_info_view.visible()
        return true
    }

    /**
     * Returns the first address line of the single best match. It returns an empty string when
     * there is no match or the geocoder throws.
     */
    private fun getAddressByCoordinate(latLng: LatLng): String {
        var address: Address?
        var addressText: String? = null

        try {
            val geocoder = Geocoder(requireContext(), Locale.getDefault())

            val addresses = geocoder.getFromLocation(
                latLng.latitude,
                latLng.longitude,
                1
            )

            if (null != addresses && !addresses.isEmpty()) {
                address = addresses[0]

                addressText =
                    address.getAddressLine(0)
            }
        } catch (e: Exception) {
        }
        return addressText ?: ""
    }

    /**
     * A map tap shrinks any enlarged icon but leaves the info panel and currentLatLng as they are.
     */
    override fun onMapClick(p0: LatLng) {
        animatorMap.forEach { entry ->
            entry.value.reverse()
            animatorMap.remove(entry.key)
        }
    }

    /**
     * clear() removes any existing markers and overlays before the settings are applied and the
     * model's markers arrive.
     */
    private fun setupMap() {
        googleMap?.let {
            it.clear()
            it.uiSettings.isMyLocationButtonEnabled = true
            it.uiSettings.isMapToolbarEnabled = false
            it.uiSettings.isCompassEnabled = false
            it.uiSettings.isScrollGesturesEnabled = true
            it.uiSettings.isZoomGesturesEnabled = true
        }
        enableMyLocation()
    }

    /**
     * Uses the same request code 201 as validatePermission. EasyPermissions calls a method with
     * this annotation again once code 201 is granted. If fine location is held, the my-location
     * layer is turned on; otherwise the permission is requested with the location dialog text as
     * rationale.
     */
    @AfterPermissionGranted(201)
    private fun enableMyLocation() {
        // Check if permissions are granted, if so, enable the my location layer
        if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            googleMap?.let {
                it.isMyLocationEnabled = true
            }
            return
        }

        // Permissions aren't available, request the location permission using a
        // dialog.
        EasyPermissions.requestPermissions(
            this,
            getString(com.brisavel.sabotage.R.string.dialog_location_content),
            201,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * Only grantResults[0] is checked. In validatePermission's request that entry is
     * ACCESS_FINE_LOCATION. On a grant, initLocation runs. On a denial without a rationale to
     * show, a dialog points to location settings; when a rationale can be shown, the dialog's OK
     * button reruns validatePermission.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only results for request code 201 are handled here; all others go to the base class.
        if (requestCode == 201) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocation()
            } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (!shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(getString(com.brisavel.sabotage.R.string.dialog_location_title))
                    builder.setMessage(getString(com.brisavel.sabotage.R.string.dialog_location_content))
                    builder.setPositiveButton(getString(com.brisavel.sabotage.R.string.action_open_setting)) { dialog, which ->
                        activity?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                    val dialog = builder.create()
                    dialog.show()
                } else {
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(getString(com.brisavel.sabotage.R.string.dialog_location_title))
                    builder.setMessage(getString(com.brisavel.sabotage.R.string.dialog_location_content))
                    builder.setPositiveButton(getString(com.brisavel.sabotage.R.string.action_ok)) { dialog, which ->
                        validatePermission()
                    }
                    val dialog = builder.create()
                    dialog.show()
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * The MapView is resumed before super and paused after it, mirroring the fragment's own order.
     */
    override fun onResume() {
        map.onResume()
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onStop() {
        super.onStop()
        map.onStop()
    }

    /**
     * Destroys the MapView and drops the map reference, the animators and the selection, so later
     * callbacks find nothing selected.
     */
    override fun onDestroy() {
        map?.onDestroy()
        googleMap?.clear()
        googleMap = null
        animatorMap.clear()
        currentLatLng = null
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        map.onLowMemory()
    }

}
