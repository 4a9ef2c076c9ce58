package dlink.wifi_networks.app.utils;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import dlink.wifi_networks.app.main.MainActivity;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.pluginInterface.PluginInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Wires pull-to-refresh widgets so a pull waits briefly, then re-runs a named reload method on the
 * plugin instance by reflection.
 */
public class PullToRefresh_Util {
	
	String TAG = "PullToRefresh_Util";
	
	/**
	 * PullToRefresh_ListView:
	 * @param pullRefreshListView
	 * @param fragment
	 * @param mAdapter
	 * @param instance_LocalDataFragment
	 * @param methodName method called to get the data again
	 * @param parameterTypes 
	 * @param parameters 
	 * @param List <ListModel>
	 */
	public void PullToRefresh_ListView(final PullToRefreshListView pullRefreshListView, final Fragment fragment,
			BaseAdapter mAdapter, final PluginInterface instance_LocalDataFragment, final String methodName, final Class<?>[] parameterTypes, final Object[] parameters, final ArrayList<ListModel> List){
		
		// List must not be null, since its size is read before anything else.
		Log.i(TAG,"List<ListModel>.size(): " +List.size());
		
		// The widget wraps a plain ListView, so the adapter and context menu belong on that inner
		// view.
		ListView actualListView = pullRefreshListView.getRefreshableView();
		fragment.registerForContextMenu(actualListView);
		actualListView.setAdapter(mAdapter);
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		    	// Runs on the UI thread. The fragment must still be attached, since getActivity()
		    	// is used for the label.
		    	String label = DateUtils.formatDateTime(fragment.getActivity().getApplicationContext(), System.currentTimeMillis(),
		    			DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
		    			| DateUtils.FORMAT_ABBREV_ALL);

		    	// Update the LastUpdatedLabel
		    	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
		    			label);

		        // Do work to refresh the list here.
		        new AsyncTask<Void, Void, String[]>() {
		        	/**
		        	 * background task
		        	 */
		        	@Override
		        	protected String[] doInBackground(Void... voids) {
		        		// The result carries nothing; the task only delays the reload.
		        		Log.i(TAG,"voids.length:" +voids.length);
		        		try {
		        			// As we pull down the view, there will be a time, allow the user to see the reload
		        			// If you do not intervene here, take the local data to load into the listview, it will seem as if no load
		        			Thread.sleep(2000);
		        		} catch (InterruptedException e) {
		        		}
		        		return new String[]{};
		        	}
		        	/**
		        	 * implementation background task callback
		        	 */
		        	@Override
		        	protected void onPostExecute(String[] result) {
		        		Log.i(TAG,"onPostExecute ★清除掉之前- List<ListModel>.size():" +List.size());
		        		// Cleared before the reload runs, so entries from before the refresh are
		        		// gone when new data arrives.
		        		List.clear();
		        		Log.i(TAG,"onPostExecute ★清除掉之后- List<ListModel>.size():" +List.size());
		        		// methodName is looked up by string, so if the target is renamed or its
		        		// parameter types change, the refresh silently does nothing.
		        		PullToRefresh_Util.invokeMethod(instance_LocalDataFragment, methodName, parameterTypes, parameters);
		        		// Hides the refresh header. It runs even if the reload failed, because
		        		// invokeMethod catches reflection errors.
		        		pullRefreshListView.onRefreshComplete();
		        		Log.i("aaa", "result.length:" +result.length);
		        		super.onPostExecute(result);
		        	}
		        }.execute();
		    }

		});
	}
	
	/**
	 * PullToRefresh_ListView:
	 * @param pullRefreshListView
	 * @param fragment
	 * @param mAdapter
	 * @param instance_LocalDataFragment
	 * @param methodName method called to get the data again
	 * @param parameterTypes 
	 * @param parameters 
	 * @param List <ListModel>
	 */
	public void PullToRefresh_ListView_progressBar(final PullToRefreshListView pullRefreshListView, final Fragment fragment, BaseAdapter mAdapter, 
			final PluginInterface instance_LocalDataFragment, final String methodName, final Class<?>[] parameterTypes, final Object[] parameters, final ArrayList<ListModel> List, final MainActivity mainActivity){ 
		
		// Same as PullToRefresh_ListView, but it waits 1 s and shows the loading screen before the
		// reload.
		Log.i(TAG,"List<ListModel>.size(): " +List.size());
		
		ListView actualListView = pullRefreshListView.getRefreshableView();
		fragment.registerForContextMenu(actualListView);
		actualListView.setAdapter(mAdapter);
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		    	String label = DateUtils.formatDateTime(fragment.getActivity().getApplicationContext(), System.currentTimeMillis(),
		    			DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
		    			| DateUtils.FORMAT_ABBREV_ALL);

		    	// Update the LastUpdatedLabel
		    	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
		    			label);

		        // Do work to refresh the list here.
		        new AsyncTask<Void, Void, String[]>() {
		        	/**
		        	 * background task
		        	 */
		        	@Override
		        	protected String[] doInBackground(Void... voids) {
		        		Log.i(TAG,"voids.length:" +voids.length);
		        		try {
		        			// As we pull down the view, there will be a time, allow the user to see the reload
		        			// If you do not intervene here, take the local data to load into the listview, it will seem as if no load
		        			Thread.sleep(1000);
		        		} catch (InterruptedException e) {}
		        		return new String[]{};
		        		
		        	}
		        	
		        	
		        	/**
		        	 * implementation background task callback
		        	 */
		        	@Override
		        	protected void onPostExecute(String[] result) {
		        		Log.i(TAG,"onPostExecute ★- List<ListModel>.size():" +List.size());
		        		if(List != null)
		        			List.clear();
		        		// Shown before the reload so that it covers the time the list is empty.
		        		mainActivity.startLoadingScreen();
		        		PullToRefresh_Util.invokeMethod(instance_LocalDataFragment, methodName, parameterTypes, parameters);
		        		pullRefreshListView.onRefreshComplete();
		        		Log.i("aaa", "result.length:" +result.length);
		        		super.onPostExecute(result);
		        	}
		        }.execute();
		    }

		});
	}
	/**
	 * Scroll
	 * @param pullRefreshScrollView
	 * @param _ScrollView
	 * @param fragment
	 * @param instance_LocalDataFragment
	 * @param methodName
	 * @param parameterTypes
	 * @param parameters
	 * @param List
	 */
	public void PullToRefresh_Scroll(final PullToRefreshScrollView pullRefreshScrollView, final ScrollView _ScrollView, final Fragment fragment, 
			final PluginInterface instance_LocalDataFragment, final String methodName, final Class<?>[] parameterTypes, final Object[] parameters, final ArrayList<ListModel> List){
		// Unlike the list variants, List is not cleared here; the reload method alone refreshes
		// the content.
		pullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
            	String label = DateUtils.formatDateTime(fragment.getActivity().getApplicationContext(), System.currentTimeMillis(),
            			DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
            			| DateUtils.FORMAT_ABBREV_ALL);

            	// Update the LastUpdatedLabel
            	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
            			label);

                // Do work to refresh the list here.
                new AsyncTask<Void, Void, String[]>() {

                	/**
                	 * background task
                	 */
                	@Override
                	protected String[] doInBackground(Void... voids) {
                		try {
                			// As we pull down the view, there will be a time, allow the user to see the reload
                			// If you do not intervene here, take the local data to load into the listview, it will seem as if no load
                			Thread.sleep(1000);
                		} catch (InterruptedException e) {}
                		return new String[]{};
                	}
                	
                	
                	/**
                	 * implementation background task callback
                	 */
                	@Override
                	protected void onPostExecute(String[] result) {
                		PullToRefresh_Util.invokeMethod(instance_LocalDataFragment, methodName, parameterTypes, parameters);
                		pullRefreshScrollView.onRefreshComplete();
                		super.onPostExecute(result);
                	}
                }.execute();
            }

        });
		ScrollView actualScrollView = pullRefreshScrollView.getRefreshableView();
	}
	
	/**
	 * find member method by object instance,method name and parameters
	 * 
	 * @param object
	 * @param methodName
	 * @param parameterTypes
	 * @return
	 */
	public static Method getDeclaredMethod(Object object, String methodName,
			Class<?>... parameterTypes) {
		Method method = null;

		// Searches the class and its superclasses, stopping before Object, so methods declared
		// only on Object are never found. Parameter types must match exactly.
		for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz
				.getSuperclass()) {
			try {
				method = clazz.getDeclaredMethod(methodName, parameterTypes);
				return method;
			} catch (Exception e) {
				// can ignore, because we will loop to parent class
			}
		}

		// null when no class in the chain declares the method.
		return method;
	}

	/**
	 * call member method by object instance, method name, parameters and
	 * arguments
	 * 
	 * @param object
	 * @param methodName
	 * @param parameterTypes
	 * @param parameters
	 * @return
	 */
	public static Object invokeMethod(Object object, String methodName,
			Class<?>[] parameterTypes, Object[] parameters) {
		// Returns null when the method is missing, when the call fails, and when the method is
		// void, so null cannot tell success from failure.
		Method method = getDeclaredMethod(object, methodName, parameterTypes);
		if (method != null) {
			try {
				return method.invoke(object, parameters);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		return null;
	}
}
