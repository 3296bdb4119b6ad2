/*
 * Displays music categories from AddMusicViewModel in a two-column grid and routes taps to a
 * Communicator supplied by the host. In onCreateView the layout is inflated, init registers
 * LiveData observers, and then the MusicGalleryAdapter is built. Each category update rebuilds the
 * list and adds native-ad placeholder entries when isPurchased is false and shouldShowNativeAd is
 * true. The back-button settings, the purchase flags and the communicator are plain fields, so
 * they must be set before the view is created or a button is tapped.
 */
package com.cyvitix.audiopicker.AddingMusic;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.audiopicker.KGSFragment;
import com.cyvitix.audiopicker.R_2;
import com.cyvitix.audiopicker.SpaceItemDecoration;
import com.cyvitix.audiopicker.models.BaseURL;
import com.cyvitix.audiopicker.models.MusicCategory;
import com.cyvitix.audiopicker.utils.ModuleCommunicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddMusicFragment extends KGSFragment implements MusicGalleryAdapter.OnClickGalleryItems {
    Context context;
    Communicator communicator;
    RecyclerView recyclerView;
   private TextView tvCancel;
   private View ivRecord, ivExtractAudioFromVideo;
    private boolean isPurchased=false,shouldShowNativeAd=true;
    List<MusicCategory> musicCategories;
    AddMusicViewModel viewModel;
    private String NATIVE_UNIT_ID;
    View cancleView;
    private View ivMyMusic;
    MusicGalleryAdapter adapter;
    BaseURL baseURL;
    List<String> defaultMusics=new ArrayList<>();
    private String mBackButtonText = "Cancel";
    private boolean mBackButtonAtStart = false;

    /**
     * These values are stored in fields, not in the arguments bundle. An instance that the
     * framework recreates through the no-argument constructor therefore starts with isPurchased
     * false, ads shown and a null NATIVE_UNIT_ID.
     */
    public static AddMusicFragment getNewInstance(boolean isPurchased,boolean shouldShowAd , String NATIVE_UNIT_ID){
        AddMusicFragment addMusicFragment=new AddMusicFragment();
        addMusicFragment.isPurchased=isPurchased;
        addMusicFragment.NATIVE_UNIT_ID=NATIVE_UNIT_ID;
        addMusicFragment.shouldShowNativeAd=shouldShowAd;
        return addMusicFragment;
    }

    /**
     * Removes every VIEW_TYPE_NATIVE_AD entry from the current list in place and keeps the
     * remaining categories in their order. It then hands the same list back to the adapter.
     */
    private void removeAd(){
        try{
          // If init has not run yet, the list is still null and this throws NullPointerException.
          // The catch below prints it, and nothing changes.
          musicCategories.size();
          Iterator<MusicCategory> iterator = musicCategories.iterator();
          // Entries are removed through the iterator, which lets the code delete items while
          // walking the same list without a ConcurrentModificationException.
          while (iterator.hasNext()){
              if(iterator.next().viewType==MusicCategory.VIEW_TYPE_NATIVE_AD)
                iterator.remove();
          }
            adapter.setMusicCategories(musicCategories);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Returns true only for an active mobile, Wi-Fi or Ethernet network. Other types, such as VPN,
     * count as offline, and so does having no active network.
     */
    public boolean checkConnectivity(Context context){
        boolean isConnected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

        if (ni != null ) {

            if(ni.getType() == ConnectivityManager.TYPE_MOBILE){
                isConnected = true;
            }else if(ni.getType() == ConnectivityManager.TYPE_WIFI){
                isConnected = true;
            }else if(ni.getType() == ConnectivityManager.TYPE_ETHERNET){
                isConnected = true;
            }
        }

        return isConnected;
    }
    public void init(){
        // ViewModelProviders.of(this) scopes the view model to the fragment, so it outlives a
        // recreated view. Its LiveData keep their last values, and newly attached observers
        // receive those values.
        viewModel= ViewModelProviders.of(this).get(AddMusicViewModel.class);
        // The list starts empty. onCreateView hands this list and a fresh BaseURL to the adapter
        // until the first LiveData values arrive.
        musicCategories=new ArrayList<>();
        baseURL=new BaseURL();
        defaultLoader();
       Observer<List<MusicCategory>> getMusicCategories= new Observer<List<MusicCategory>>() {
            @Override
            public void onChanged(@Nullable List<MusicCategory> musicCategories) {
                // The parameter shadows the field, which is why the qualified name is needed here.
                // Each update builds a new list instead of appending to the old one, and the loop
                // needs a non-null parameter.
                AddMusicFragment.this.musicCategories=new ArrayList<>();
                defaultLoader();
               // With six categories, indexes 3 and 4 match, giving c0 c1 c2 AD c3 AD c4 c5. With
               // five categories, both tests hit index 3 on the same pass, so only one slot is
               // added. With three categories, only index 1 matches.
               for(MusicCategory musicCategory:musicCategories){

                   musicCategory.getName();
                   // Native ad slots go before the fourth and the second-to-last category
                   if((musicCategories.indexOf(musicCategory)==3||musicCategories.indexOf(musicCategory)==musicCategories.size()-2)&&(isPurchased ==false)&&shouldShowNativeAd){
                       MusicCategory makeCategory=new MusicCategory();
                       makeCategory.viewType=MusicCategory.VIEW_TYPE_NATIVE_AD;
                       AddMusicFragment.this.musicCategories.add(makeCategory);
                   }
                   // Real categories are set to VIEW_TYPE_DEFAULT, overwriting whatever view type
                   // they arrived with.
                   musicCategory.viewType=MusicCategory.VIEW_TYPE_DEFAULT;
                   AddMusicFragment.this.musicCategories.add(musicCategory);

               }
                adapter.setMusicCategories(AddMusicFragment.this.musicCategories);
            }
        };
        Observer<BaseURL> getBaseUrl=new Observer<BaseURL>() {
            @Override
            public void onChanged(@Nullable BaseURL baseURL) {
                AddMusicFragment.this.baseURL=baseURL;
                adapter.setBaseURL(baseURL);
            }
        };
       // The view's lifecycle owner is used, so these observers last only while the view exists.
       viewModel.getMusicCategories().observe(getViewLifecycleOwner(),getMusicCategories);
       viewModel.getBaseURL().observe(getViewLifecycleOwner(),getBaseUrl);



    }

    public void initRecyclerView(){
        recyclerView.setAdapter(adapter);
        // The grid has two columns. No span lookup is set, so an ad placeholder takes one cell,
        // just like a category.
        RecyclerView.LayoutManager layoutManager=new GridLayoutManager(context,2);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration itemDecoration=new SpaceItemDecoration(20);
        // Each call adds another decoration, so this method should run once per RecyclerView.
        // onCreateView calls it on a freshly inflated view.
        recyclerView.addItemDecoration(itemDecoration);
        // Keeps up to 200 off-screen item views before they go to the recycled pool.
        recyclerView.setItemViewCacheSize(200);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }


   /**
    * Returns the names of files in the root of the app's assets that end in lower-case .mp3. It
    * reads context, which is set only in onCreateView.
    */
   public List<String> musicAssetLoader() {
        AssetManager assetManager = context.getAssets();
        List<String> fileFiltered = new ArrayList<>();
        String[] files = null;
        try {
            files = assetManager.list("");
            int laggest = files.length;
            for (int i = 0; i < files.length; i++) {
                // The length test protects the substring call. A name of exactly ".mp3" is
                // skipped, while "a.mp3" (five characters) is kept. "song.MP3" fails because
                // equals is case-sensitive.
                if(files[i].length()>4) {
                    if (files[i].substring(files[i].length() - 4).equals(".mp3"))
                        fileFiltered.add(files[i]);
                }

            }
        } catch (IOException e) {
            // If listing fails, the method returns an empty list instead of passing the exception
            // on.
            e.printStackTrace();
        }
        return fileFiltered;
    }

    public void defaultLoader(){
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view=inflater.inflate(R_2.layout.add_music_fragment, container, false);
        recyclerView=view.findViewById(R_2.id.recyclerView_gallery);


        View cancelView = view.findViewById(R_2.id.btn_cancel);
        View cancelStartView = view.findViewById(R_2.id.btn_cancel_start);
        // Exactly one of the two cancel buttons is visible. INVISIBLE, unlike GONE, keeps the
        // hidden button's space in the layout.
        cancelView.setVisibility(mBackButtonAtStart ? View.INVISIBLE : View.VISIBLE);
        cancelStartView.setVisibility(mBackButtonAtStart ? View.VISIBLE : View.INVISIBLE);
        tvCancel = (TextView)view.findViewById(R_2.id.tv_cancel);
        // The back-button text and position are read only while the view is built, so
        // setBackButtonText and setBackButtonAtStart have no effect on a view that already exists.
        tvCancel.setText(mBackButtonText);

         View backView = view.findViewById(R_2.id.iv_back_start);
         backView.setContentDescription(mBackButtonText);


        context=view.getContext();
        // init registers observers before the adapter exists. This works because LiveData
        // dispatches only once the view lifecycle is started, which is after onCreateView has
        // returned and adapter is assigned.
        init();
        adapter=new MusicGalleryAdapter(context,musicCategories,baseURL,this,NATIVE_UNIT_ID);
        // The click listener is attached to whichever cancel button was made visible above.
        cancleView =mBackButtonAtStart ? cancelStartView : cancelView;
        ivMyMusic=view.findViewById(R_2.id.iv_my_music);
        ivRecord=view.findViewById(R_2.id.iv_record);
        ivExtractAudioFromVideo=view.findViewById(R_2.id.iv_extract_audio_from_video);
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // communicator must be set before any tap, or this line throws
                // NullPointerException.
                communicator.onCancel();
            }
        });

        ivExtractAudioFromVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tap goes through the module-wide ModuleCommunicator, not through this
                // fragment's Communicator.
                ModuleCommunicator.INSTANCE.getComunicator().OnExtractAudioFromVideoBtnSelected();
            }
        });
        ivMyMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the grid path, this call passes null for both arguments, so a
                // Communicator must accept nulls here.
                communicator.onMusicItemClicked(null,null);
            }
        });
        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.onRecordItemClicked();
            }
        });

        initRecyclerView();
        return view;
    }

    /**
     * Adapter callbacks are forwarded unchanged, so grid taps and the header buttons reach the
     * same Communicator methods.
     */
    @Override
    public void onMusicItemClicked(MusicCategory musicCategory, BaseURL baseURL){
        communicator.onMusicItemClicked(musicCategory,baseURL);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRecordItemClicked(){
        communicator.onRecordItemClicked();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setBackButtonAtStart(boolean backButtonAtStart) {
        this.mBackButtonAtStart = backButtonAtStart;
    }

    public void setBackButtonText(String backButtonText) {
        this.mBackButtonText = backButtonText;
    }

    public void setCommunicator(Communicator communicator) {
        this.communicator = communicator;
    }

    /**
     * Only true has an effect: it strips the ad slots already in the list. False changes nothing.
     */
    public void setPurchaseInfo(boolean isPuchased){
        if(isPuchased){
            removeAd();
        }
    }

    /**
     * The host implements these callbacks, and the fragment calls them without checking whether
     * communicator is null.
     */
    public interface Communicator{

        void onMusicItemClicked(MusicCategory musicCategory, BaseURL baseURL);
        void onRecordItemClicked();
        void onCancel();
    }
}
