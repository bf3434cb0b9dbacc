package com.ralsato.ui.tasksandrewards;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.todo.Reward;
import com.ralsato.framework.model.todo.Todo;
import com.ralsato.framework.model.todo.TodoDelete;
import com.ralsato.framework.model.todo.TodoDevice;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.TodoService;
import com.ralsato.framework.service.event.TodoEvent;
import com.ralsato.ui.BaseFragment;
import com.ralsato.util.FlavourUtil;
import com.ralsato.util.NetworkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

/**
 * The host activity must implement Callback and must be an AppCompatActivity, because onCreate and
 * onCreateView cast it to both.
 */
public class TasksAndRewardsListFragment extends BaseFragment {
    /**
     * Display state of a task, which getTaskStatus derives from the status string the server
     * sends.
     */
    public enum TaskStatus {
        OPEN,
        PENDING_VALIDATION,
        COMPLETED
    };

    @BindView(R.id.tasks_list) ListView listViewTasksAndRewards;
    @BindView(com.cosmo.missioncontrol.R.id.toolbar) Toolbar toolbar;

    /**
     * Service fields are filled from the application's service component when the fragment is
     * constructed, before onCreate runs.
     */
    private TodoService taskRewardService = RalsaToApplication.getServiceComponent().getTodoService();
    private TaskAndRewardAdapter adapter;
    /**
     * Backing list handed to the adapter's constructor, so adapter.clear and addAll change its
     * contents.
     */
    private List< Todo > taskList;
    private Callback callback;
    /**
     * Starts empty so updateList does nothing until onGetDevices replaces it; extractName and
     * isPrimaryUser read it later.
     */
    private Collection< Device > devices = new ArrayList< Device >();
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private boolean mbUpdateRunning = false;

    public static TasksAndRewardsListFragment newInstance() {
        return new TasksAndRewardsListFragment();
    }

    /**
     * Null or empty gives OPEN, and so does "open" in any letter case; "Completed" gives
     * COMPLETED; any other non-empty text, such as "done", gives PENDING_VALIDATION.
     */
    public static TaskStatus getTaskStatus( String status ) {
        TaskStatus eTaskStatus = TaskStatus.OPEN;
        if ( !TextUtils.isEmpty( status))
        {
            if( status.compareToIgnoreCase( "OPEN" ) == 0 ) {
                eTaskStatus = TaskStatus.OPEN;
            }
            else if( status.compareToIgnoreCase( "COMPLETED" ) == 0 ) {
                eTaskStatus = TaskStatus.COMPLETED;
            }
            else {
                eTaskStatus = TaskStatus.PENDING_VALIDATION;
            }
        }

        return eTaskStatus;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        Timber.i( "TasksAndRewardsListFragment onCreate()" );
        // Failing here at creation surfaces a wrong host at once; without the check, callback
        // would stay null and the first row tap or add click would crash.
        if ( getActivity() instanceof Callback ) {
            callback = ( Callback ) getActivity();
        }
        else {
            throw new IllegalArgumentException( "Should implement callbacks" );
        }

        // Must exist before the adapter is built, because the adapter's constructor passes
        // taskList to ArrayAdapter.
        taskList = new LinkedList < Todo >();
        adapter = new TaskAndRewardAdapter();
        setHasOptionsMenu( true );
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        View rootView = inflater.inflate( R.layout.fragment_tasks_and_rewards_list, container, false );
        // Binding has to happen before toolbar and listViewTasksAndRewards are used below; it also
        // attaches the row-click and add-button handlers.
        ButterKnife.bind( this, rootView );

        final AppCompatActivity activity = ( AppCompatActivity ) getActivity();
        activity.setSupportActionBar( toolbar );

        if ( activity.getSupportActionBar() != null ) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            // The Gabb flavour gets the blue back arrow and every other flavour gets the white
            // one.
            activity.getSupportActionBar().setHomeAsUpIndicator( !FlavourUtil.isGabbApp() ? R.drawable.ic_arrow_back_white_24dp : R.drawable.ic_arrow_back_blue_24dp );
            activity.getSupportActionBar().setDisplayShowTitleEnabled( true );
            activity.getSupportActionBar().setTitle( R.string.title_activity_tasks_and_rewards_list );
            toolbar.setNavigationOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    activity.onBackPressed();
                }
            } );
        }

        listViewTasksAndRewards.setAdapter( adapter );
        // The empty view is shown while the adapter has no rows; disableAddingTaskAndReward and
        // showFirstTaskMessage later replace its text.
        listViewTasksAndRewards.setEmptyView( rootView.findViewById( R.id.empty ) );

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host reference once the fragment is no longer attached to it.
        callback = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Devices are reloaded on every resume, but only with a connection and with airplane mode
        // off; otherwise the host activity is closed instead of showing a stale list.
        if ( isConnected( getActivity() ) && !NetworkUtil.isAirPlaneMode( getActivity() ) ) {
            compositeDisposable.add(deviceService.getDeviceListObservable( false ).subscribe(this::onGetDevices, this::onGetDeviceListObservableFailure));
        }
        else {
            getActivity().finish();
        }
    }

    private void onGetDevices( ArrayList< Device > _devices ) {
        devices = _devices;

        if ( !isPrimaryUser( _devices ) ) {
            disableAddingTaskAndReward();
        }

        updateList();
    }

    /**
     * The adapter is cleared first, so a failed reply leaves the list empty rather than showing
     * the previous rows.
     */
    private void onGetTodos( TodoEvent.GetTodos event ) {
        Timber.d("-----------------------------------");
        Timber.i("Loading Tasks And Rewards...");

        adapter.clear();

        List< Todo > todosList = new ArrayList<>();

        // A successful response with null reply or null data is treated as no tasks, not as an
        // error.
        if ( event.response.isSuccessful() ) {
            if ( event.todoReply != null && event.todoReply.getData() != null ) {
                todosList = parseReply( event.todoReply.getData().getDevices() );
                adapter.addAll( todosList );
            }
        }
        else {
            Toast.makeText( getActivity(), getString( R.string.toast_error_when_getting_tasks ), Toast.LENGTH_LONG ).show();
        }

        adapter.notifyDataSetChanged();

        if ( CollectionUtils.isEmpty( todosList ) ) {
            showFirstTaskMessage();
        }

        // Button visibility is recomputed after every load from the devices cached by
        // onGetDevices.
        ShowAddButton( isPrimaryUser( new ArrayList<>( devices ) ) );

        Timber.i("Loading Tasks And Rewards completed");
        // Cleared last, so another updateList call can start a fetch only after this one has fully
        // applied its result.
        mbUpdateRunning = false;
    }

    /**
     * Without a device list, updateList is never called, so no tasks load and only the
     * must-add-device text is shown.
     */
    private void onGetDeviceListObservableFailure( Throwable t ) {
        disableAddingTaskAndReward();
    }

    /**
     * Handles a delete that got a server response; only a successful one triggers a reload, while
     * stream errors go to onDeleteFailed with the same toast.
     */
    private void onDelete( TodoEvent.Delete event ) {
        if ( !event.response.isSuccessful() ) {
            Toast.makeText( getActivity(), getString( R.string.tasks_and_rewards_delete_failed ), Toast.LENGTH_LONG ).show();
        }
        else {
            updateList();
        }
    }

    private void onDeleteFailed() {
        Toast.makeText( getActivity(), getString( R.string.tasks_and_rewards_delete_failed ), Toast.LENGTH_LONG ).show();
    }

    @OnItemClick(R.id.tasks_list )
    public void editTask( int position ) {
        Todo todo = adapter.getItem( position );
        callback.edit( todo );
    }

    @OnClick(R.id.button_add)
    public void handleAdd( View v ) {
        callback.add();
    }

    private void disableAddingTaskAndReward() {
        // Views are found through the activity, so the fragment's layout must already be attached
        // to the activity's window for these lookups to succeed.
        TextView textView = getActivity().findViewById( R.id.empty );
        textView.setText( getString( R.string.tasks_and_rewards_you_must_add_device ) );
        ShowAddButton(false);
    }

    private void showFirstTaskMessage() {
        TextView textView = getActivity().findViewById( R.id.empty );
        textView.setText( getString( R.string.tasks_and_rewards_enter_first_task ) );
    }

    /**
     * GONE also removes the button from layout, unlike INVISIBLE.
     */
    private void ShowAddButton(boolean bShow) {
        View rootView = getActivity().findViewById( R.id.button_add );
        rootView.setVisibility( ( bShow ? View.VISIBLE : View.GONE ) ) ;
        Timber.i("ShowAddButton( " + bShow + " )");
    }

    /**
     * Does nothing while devices is empty or a fetch is running; a refresh requested during a
     * fetch is dropped, not queued.
     */
    private void updateList() {
        if ( devices.size() > 0 ) {
            if ( !mbUpdateRunning ){
                mbUpdateRunning = true;
                // The error handler clears mbUpdateRunning so that a later resume or delete can
                // fetch again.
                compositeDisposable.add(taskRewardService.get().subscribe(this::onGetTodos, e -> {
                    Timber.e( e );
                    mbUpdateRunning = false;
                    Toast.makeText( getActivity(), getString( R.string.toast_error_when_getting_tasks ), Toast.LENGTH_LONG ).show();
                }));
            }
        }
    }

    private List<Todo> parseReply( List<TodoDevice> devices ) {
        List<Todo> todos = new ArrayList<Todo>();

        for( TodoDevice todoDevice : devices ) {
            todos.addAll( todoDevice.getTodos() );
        }

        // Sort list by date
        Collections.sort( todos, new Comparator<Todo>() {
            @Override
            public int compare( Todo todo1, Todo todo2 ) {
                try {
                    // The Z is quoted and matched as a literal, so parsing and formatting both use
                    // the default zone and the day digits come out exactly as written.
                    SimpleDateFormat sdfInput = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US );
                    SimpleDateFormat sdfOutputDate = new SimpleDateFormat( "yyyy-MM-dd" );
                    DateTimeFormatter dateFormatter = DateTimeFormat.forPattern( "yyyy-MM-dd HH:mm" );

                    // first item
                    final String dateTime1 = sdfOutputDate.format( sdfInput.parse( todo1.getActionDate() ) );
                    // Only the day of actionDate is kept; it is joined with startTime, which must
                    // be in HH:mm form for the Joda pattern to parse.
                    String sDateTime1 = String.format( "%s %s", dateTime1, todo1.getStartTime() );
                    // Joda throws IllegalArgumentException when the joined text doesn't match,
                    // which the catch below handles like a ParseException.
                    long mt1 = dateFormatter.parseDateTime( sDateTime1 ).getMillis();

                    // second item
                    final String dateTime2 = sdfOutputDate.format( sdfInput.parse( todo2.getActionDate() ) );
                    String sDateTime2 = String.format( "%s %s", dateTime2, todo2.getStartTime() );
                    long mt2 = dateFormatter.parseDateTime( sDateTime2 ).getMillis();

                    return Long.compare( mt1, mt2 );

                } catch ( Exception ex ) {
                    return 0;
                }
            }
        } );

        for( Todo todo : todos ) {
            // Debug log of each sorted task with its device id and the name the device service
            // gives for that device.
            Timber.d( "\nTask " + todo.getTitle() + ", DeviceId= " + todo.getDeviceId() + ", Child= " + deviceService.getDeviceName( todo.getDeviceId() ) );
        }

        return todos;

    }

    public interface Callback {
        void add();

        void edit( Todo todo );
    }

    /**
     * Inner class, so rows read the fragment's devices and activity; its items are the taskList
     * entries.
     */
    public class TaskAndRewardAdapter extends ArrayAdapter< Todo > {
        TaskAndRewardAdapter() {
            super( getActivity(), R.layout.task_row_item, taskList );
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            TableRow theRow;
            Todo element = getItem( position );

            // Recycled rows are reused as they are, so every branch below must reset whatever a
            // previous item may have set.
            if( convertView == null ) {
                convertView = getActivity().getLayoutInflater().inflate( R.layout.task_row_item, null );
            }

            if( convertView != null ) {
                ImageButton deleteButton = convertView.findViewById( R.id.ButtonDelete );
                theRow = convertView.findViewById( R.id.Table_task );

                String strStatus =  element.getStatus();
                // Parsed once per row; the result picks the background, icon, status text and
                // colour, and delete visibility.
                TaskStatus  eTaskStatus = getTaskStatus( strStatus );

                // Task status border & background color
                if( eTaskStatus == TaskStatus.PENDING_VALIDATION ) {
                    theRow.setBackground( ContextCompat.getDrawable( getActivity(), R.drawable.background_task_round_border_red ) );
                }
                else {
                    theRow.setBackground(null);
                    theRow.setBackgroundColor( Color.WHITE );
                }

                // Task icon ( big colour icon )
                ImageView taskIcon = convertView.findViewById( R.id.taskIcon );
                if ( taskIcon != null ) {
                    // Each inner switch covers all three statuses, so iResId is always assigned
                    // before use.
                    int iResId = 0;

                    // Rocket uses icon set 2, Check uses set 3 and any other value uses set 1; for
                    // example, Check with COMPLETED gives ic_task_icon_3_check.
                    switch( AddTaskAndRewardActivity.TaskIcon.intToEnum( element.getIcon() ) ) {
                        case Rocket:
                            switch( eTaskStatus ) {
                                case COMPLETED:
                                    iResId = R.drawable.ic_task_icon_2_check;
                                    break;

                                case PENDING_VALIDATION:
                                    iResId = R.drawable.ic_task_icon_2_exclamation;
                                    break;

                                case OPEN:
                                    iResId = R.drawable.ic_task_icon_2;
                                    break;
                            }
                            break;

                        case Check:
                            switch( eTaskStatus ) {
                                case COMPLETED:
                                    iResId = R.drawable.ic_task_icon_3_check;
                                    break;

                                case PENDING_VALIDATION:
                                    iResId = R.drawable.ic_task_icon_3_exclamation;
                                    break;

                                case OPEN:
                                    iResId = R.drawable.ic_task_icon_3;
                                    break;
                            }
                            break;

                        default:
                            switch( eTaskStatus ) {
                                case COMPLETED:
                                    iResId = R.drawable.ic_task_icon_1_check;
                                    break;

                                case PENDING_VALIDATION:
                                    iResId = R.drawable.ic_task_icon_1_exclamation;
                                    break;

                                case OPEN:
                                    iResId = R.drawable.ic_task_icon_1;
                                    break;
                            }
                            break;
                    }

                    taskIcon.setImageDrawable( ContextCompat.getDrawable( getActivity(), iResId ) );
                }

                // Task name
                TextView theTextView = convertView.findViewById( R.id.taskName );
                if( theTextView != null ) {
                    theTextView.setText( element.getTitle() );
                }

                // Task reward
                theTextView = convertView.findViewById( R.id.taskReward );
                if( theTextView != null ) {
                    // The none text stays unless a reward exists with a nonzero type and a
                    // non-empty message; nonzero types not matched below fall back to money.
                    String sRewardText = String.format( getString( R.string.tasks_and_rewards_reward_label ), getString( R.string.tasks_and_rewards_reward_none ) );
                    if( element.getReward() != null ) {
                        Reward reward = element.getReward();
                        if( reward.getType() != 0 && TextUtils.isEmpty( reward.getMessage() ) != true ) {
                            int stringId;
                            if( reward.getType() == AddTaskAndRewardActivity.RewardIcon.Ice.getValue() ) {
                                stringId = R.string.tasks_and_rewards_reward_ice;
                            }
                            else if( reward.getType() == AddTaskAndRewardActivity.RewardIcon.Ticket.getValue() ) {
                                stringId = R.string.tasks_and_rewards_reward_ticket;
                            }
                            else if( reward.getType() == AddTaskAndRewardActivity.RewardIcon.Gift.getValue() ) {
                                stringId = R.string.tasks_and_rewards_reward_gift;
                            }
                            else if( reward.getType() == AddTaskAndRewardActivity.RewardIcon.Computer.getValue() ) {
                                stringId = R.string.tasks_and_rewards_reward_computer;
                            }
                            else if( reward.getType() == AddTaskAndRewardActivity.RewardIcon.Game.getValue() ) {
                                stringId = R.string.tasks_and_rewards_reward_game;
                            }
                            else {
                                // Default
                                stringId = R.string.tasks_and_rewards_reward_money;
                            }

                            sRewardText = String.format( getString( R.string.tasks_and_rewards_reward_label ), getString( stringId ) );
                        }
                    }

                    theTextView.setText( sRewardText );
                }

                // Name of Child for Task
                theTextView = convertView.findViewById( R.id.taskChildName );
                if( theTextView != null ) {
                    // Shows the first name of the task's device, or empty text when the id isn't
                    // in devices.
                    theTextView.setText( extractName( element.getDeviceId() ) );
                }

                // Date for task
                theTextView = convertView.findViewById( R.id.taskDate );
                if( theTextView != null ) {
                    // Shown as MM/dd/yy; an unparsable actionDate is logged and leaves the date
                    // text empty.
                    SimpleDateFormat sdfInput = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US );
                    SimpleDateFormat sdfOutput = new SimpleDateFormat( "MM/dd/yy" );
                    String sDate = "";
                    try {
                        sDate = sdfOutput.format( sdfInput.parse( element.getActionDate() ) );
                    } catch( ParseException e ) {
                        Timber.e( e.getMessage() );
                    }
                    theTextView.setText( sDate );
                }

                // Status for the task
                theTextView = convertView.findViewById( R.id.taskStatus );
                if( theTextView != null ) {
                    // Starts as the in-progress colour, which OPEN and COMPLETED keep; only
                    // PENDING_VALIDATION switches to the awaiting-approval colour.
                    int iColor = getResources().getColor( R.color.task_in_progress, null );

                    String sStatus = getString( R.string.tasks_and_rewards_message_task_in_progress );
                    switch( eTaskStatus ) {
                        case OPEN:
                            sStatus = getString( R.string.tasks_and_rewards_message_task_in_progress );
                            break;

                        case PENDING_VALIDATION:
                            sStatus = getString( R.string.tasks_and_rewards_message_task_awaiting_approval );
                            iColor = getResources().getColor( R.color.task_awaiting_approval, null );
                            break;

                        case COMPLETED:
                            sStatus = getString( R.string.tasks_and_rewards_message_task_completed );
                            break;
                    }

                    theTextView.setTextColor( iColor );
                    theTextView.setText( sStatus );
                }

                if( deleteButton != null ) {
                    // Delete is offered only for completed tasks.
                    deleteButton.setVisibility( ( getTaskStatus(strStatus) == TaskStatus.COMPLETED ? View.VISIBLE : View.GONE ) );
                    deleteButton.setOnClickListener( v -> {

                        TodoDelete todoDelete = new TodoDelete();
                        todoDelete.setDeviceId( element.getDeviceId() );
                        todoDelete.setTodoId( element.getId() );

                        compositeDisposable.add(taskRewardService.deleteTodo( todoDelete )
                                                                 .subscribe( e -> onDelete( e ), e -> onDeleteFailed() ));
                    } );
                }
            }

            return convertView;
        }//getView()

        /**
         * Linear scan over devices that stops at the first id match.
         */
        private String extractName( int deviceId ) {
            String  name = "";
            for ( Device device : devices ) {
                if ( device.getId() == deviceId ) {
                    name = device.getFirstName();
                    break;
                }
            }

            return name;
        }

    } // TaskAndRewardAdapter
} // TasksAndRewardsListFragment
