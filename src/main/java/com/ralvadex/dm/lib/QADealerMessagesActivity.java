package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvadex.dm.lib.adapters.QAListAdapter;
import com.ralvadex.dm.lib.adapters.QAMessagesListAdapter;
import com.ralvadex.dm.lib.dialogs.ServiceSelectDealerDialog;
import com.ralvadex.dm.lib.domain.AppQuestion;
import com.ralvadex.dm.lib.domain.DealerQADescription;
import com.ralvadex.dm.lib.domain.chat.DialogItem;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.stores.dealers.DealerChatStore;
import com.ralvadex.dm.lib.sys.DefaultCompletableObserver;
import com.ralvadex.dm.lib.sys.DefaultDisposable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The questions to dealers. With a dealer ("dealer_ID"), all dealers ("without_dealer") or an
 * employee ("employee"), it shows that conversation and sends a new question; with none of them,
 * it lists the dealers asked so far, and a new question starts with choosing a dealer.
 */
public class QADealerMessagesActivity extends BaseActivity {
    public static final String EXTRA_DEALER_ID = "dealer_ID";
    public static final String EXTRA_DEALER_NAME = "dealer_name";
    public static final String EXTRA_WITHOUT_DEALER = "without_dealer";
    public static final String EXTRA_EMPLOYEE = "employee";

    private String dealerId;
    private Employee employee;
    private boolean withoutDealer;
    private QAMessagesListAdapter messagesAdapter;
    private EditText questionEdit;
    private Button sendButton;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_qa_dealer_messages;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        Intent intent = getIntent();
        dealerId = intent.getStringExtra(EXTRA_DEALER_ID);
        withoutDealer = intent.getBooleanExtra(EXTRA_WITHOUT_DEALER, false);
        employee = (Employee) intent.getSerializableExtra(EXTRA_EMPLOYEE);
        questionEdit = (EditText) findViewById(R.id.activity_qa_dealer_messages_question);
        sendButton = (Button) findViewById(R.id.activity_qa_dealer_messages_send);
        ListView list = (ListView) findViewById(R.id.activity_qa_dealer_messages_list);

        if (dealerId == null && !withoutDealer && employee == null) {
            showThreads(list);
            return;
        }
        String dealerName = employee != null ? employee.getFullName() : intent.getStringExtra(EXTRA_DEALER_NAME);
        if (!TextUtils.isEmpty(dealerName)) setTitle(dealerName);
        User user = userStore.getUser();
        messagesAdapter = new QAMessagesListAdapter(this, user != null ? user.getName() : "", dealerName, new ArrayList<>());
        list.setAdapter(messagesAdapter);
        sendButton.setOnClickListener(v -> send());
        load();
        if (employee == null) {
            DealerChatStore.getInstance().setDealerDialogReviewStatus(withoutDealer ? DealerChatStore.KIA_DEALER_ID : dealerId, true);
        }
    }

    private void showThreads(ListView list) {
        findViewById(R.id.activity_qa_dealer_messages_input).setVisibility(View.GONE);
        View newQuestion = findViewById(R.id.activity_qa_dealer_messages_new);
        newQuestion.setVisibility(View.VISIBLE);
        newQuestion.setOnClickListener(v -> {
            ServiceSelectDealerDialog dialog = new ServiceSelectDealerDialog(this, null, null, true, true);
            dialog.setDealerSelectCallback(dealer -> openDealer(dealer.getId(), dealer.getName()));
            dialog.show();
        });
        registerLongLiveDisposable(DealerChatStore.getInstance().getChatDataObservable()
                .subscribeWith(new DefaultDisposable<Boolean>(this) {
                    @Override
                    public void onNext(Boolean loaded) {
                        List<DealerQADescription> threads = DealerChatStore.getInstance().getDealerQADescriptions();
                        QAListAdapter adapter = new QAListAdapter(QADealerMessagesActivity.this,
                                threads != null ? threads : new ArrayList<>());
                        list.setAdapter(adapter);
                        list.setOnItemClickListener((parent, view, position, id) -> {
                            DealerQADescription thread = adapter.getItem(position);
                            openDealer(thread.dealerId, thread.dealerName);
                        });
                        setContentVisible();
                    }
                }));
    }

    private void openDealer(String id, String name) {
        Intent intent = new Intent(this, QADealerMessagesActivity.class);
        intent.putExtra(EXTRA_DEALER_ID, id);
        intent.putExtra(EXTRA_DEALER_NAME, name);
        startActivity(intent);
    }

    private void load() {
        registerLongLiveDisposable((employee != null
                ? DealerChatStore.getInstance().getEmployeeHistoryObservable(employee.id)
                : DealerChatStore.getInstance().getDialogItemsObservable(withoutDealer ? null : dealerId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<DialogItem>>(this) {
                    @Override
                    public void onNext(List<DialogItem> items) {
                        messagesAdapter.updateAdapter(items);
                        setContentVisible();
                    }
                }));
    }

    private void send() {
        String text = questionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return;
        sendButton.setEnabled(false);
        if (employee != null) {
            registerLongLiveDisposable(DealerChatStore.getInstance().sendMessageToEmployee(text, employee.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DefaultDisposable<List<DialogItem>>(this) {
                        @Override
                        public void onNext(List<DialogItem> items) {
                            sent();
                            messagesAdapter.updateAdapter(items);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            sendButton.setEnabled(true);
                        }
                    }));
            return;
        }
        Completable sending;
        if (withoutDealer) {
            AppQuestion question = new AppQuestion();
            question.Message = text;
            sending = DealerChatStore.getInstance().getAddQuestionObservable(question);
        } else {
            sending = DealerChatStore.getInstance().getAddQuestionObservable(dealerId, text);
        }
        sending
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultCompletableObserver(this) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        sent();
                        load();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        sendButton.setEnabled(true);
                    }
                });
    }

    private void sent() {
        questionEdit.setText("");
        sendButton.setEnabled(true);
    }
}
