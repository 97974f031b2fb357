package com.example.aiiptvviewer.ui.notes;

import app.dispatch.DialogChoiceListener;
import dispatch.ItemClickListener;
import app.dispatch.TaskDispatcher;

import app.prefs.PreferencesStore;

import app.notes.DraftEntry;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import app.hub.BaseUrlResolver;
import app.hub.HubUrls;

import ui.ButtonStyle;
import ui.EdgeToEdgeActivity;
import ui.Widgets;

import app.hub2.HubNotesClient;

import app.notes.draft.EditorActionListener;
import app.notes.draft.EditorTextWatcher;
import app.notes.draft.FragmentBackHandler;
import app.notes.draft.NoteConfirmListener;
import app.notes.draft.NoteDraft;
import app.notes.draft.NoteDraftStore;
import app.notes.draft.NotesAction;
import app.notes.draft.RefreshHubStatus;


import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.aiiptvviewer.data.model.IptvCredentials;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ResultKt;
import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotesActivity extends EdgeToEdgeActivity {
	public static final int INITIAL_MODE = 0;
	public PreferencesStore credentialStore;
	public NoteDraftStore drafts;
	public ScrollView scrollView;
	public LinearLayout content;
	public TextView statusText;
	public Button connectButton;
	public Button newNoteButton;
	public Button refreshButton;
	public LinearLayout noteList;
	public LinearLayout editorPanel;
	public EditText editorTitle;
	public EditText editorBody;
	public TextView editorHint;
	public LinearLayout editorActions;
	public Button saveButton;
	public Button deleteButton;
	public Button cancelButton;
	public HubNotesClient hubClient;
	public String credentialsHash;
	public Job loadJob;
	public Job syncJob;
	public String accountId;
	public String profileId;
	public String syncKey;
	public List notes = CollectionsKt.emptyList();
	public boolean syncing;
	public boolean editorOpen;
	public boolean ignoringTextChanges;
	public String editingNoteId;
	public int baseRevision;
	public String originalTitle = "";
	public String originalBody = "";
	public boolean isLocalDraft;
	public Long lastLoadedAt;

	/**
	 * Joins the resolved server address with the given suffix, separated by "|".
	 */
	public static final String serverScopedKey(NotesActivity activity, String serverUrl, String suffix) {
		String resolved = BaseUrlResolver.resolveBaseUrl(serverUrl);
		return (resolved == null ? HubUrls.normalizeUrl(serverUrl, "https") : resolved) + "|" + suffix;
	}

	public static final boolean isCurrentSession(NotesActivity activity, String profileId, String credentialsHash,
			String accountId) {
		return Intrinsics.areEqual(activity.profileId, profileId)
				&& Intrinsics.areEqual(activity.credentialsHash, credentialsHash)
				&& Intrinsics.areEqual(activity.accountId, accountId);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.credentialStore = new PreferencesStore(this, 4);
		this.drafts = new NoteDraftStore(this);
		ScrollView page = new ScrollView(this);
		page.setFillViewport(true);
		page.setSmoothScrollingEnabled(true);
		this.scrollView = page;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(1);
		root.setPadding(Widgets.dpToPx(this, 22), Widgets.dpToPx(this, 18),
				Widgets.dpToPx(this, 22), Widgets.dpToPx(this, 26));
		root.setDescendantFocusability(262144);
		this.content = root;
		ScrollView scrollView1 = this.scrollView;
		if (scrollView1 != null) {
			scrollView1.addView(root,
					new ViewGroup.LayoutParams(-1, -2));
			ScrollView scrollView2 = this.scrollView;
			if (scrollView2 != null) {
				setContentView(scrollView2);
				LinearLayout linearLayout = this.content;
				if (linearLayout != null) {
					linearLayout.addView(
							Widgets.createTitleText(this, "Notes"),
							Widgets.createFullWidthParams());
					LinearLayout linearLayout2 = this.content;
					if (linearLayout2 != null) {
						linearLayout2.addView(Widgets.createBodyText(this,
										"Your personal notebook is shared through your AIIPTV Hub account across devices and profiles."),
								Widgets.createFullWidthParams());
						TextView status = Widgets.createBodyText(this,
								"Connecting to Hub\u2026");
						status.setTextSize(15.0F);
						status.setPadding(0, 0, 0, Widgets.dpToPx(this, 8));
						this.statusText = status;
						LinearLayout linearLayout3 = this.content;
						if (linearLayout3 != null) {
							linearLayout3.addView(status,
									Widgets.createFullWidthParams());
							LinearLayout controls = Widgets.createRow(this);
							ButtonStyle primary = ButtonStyle.PRIMARY;
							NotesAction notesAction = new NotesAction(this, INITIAL_MODE);
							Button newButton = Widgets.createButton(this,
									"New note", primary, notesAction);
							newButton.setId(View.generateViewId());
							newButton.setEnabled(false);
							this.newNoteButton = newButton;
							LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(
									0, -2, 1.0F);
							newParams.setMarginEnd(
									(int) (8 * this.getResources().getDisplayMetrics().density));
							controls.addView(newButton, newParams);
							NotesAction refreshAction = new NotesAction(this, 1);
							this.refreshButton = Widgets.createButton(
									this, "Refresh", ButtonStyle.SECONDARY,
									refreshAction);
							LinearLayout.LayoutParams refreshParams = new LinearLayout
									.LayoutParams(0, -2, 1.0F);
							refreshParams.setMarginEnd(
									(int) (8 * this.getResources().getDisplayMetrics().density));
							controls.addView(this.refreshButton, refreshParams);
							NotesAction notesAction2 = new NotesAction(this, 2);

							Button connect = Widgets.createButton(this,
									"Connect to Hub in Settings", ButtonStyle.SECONDARY, notesAction2
							);
							connect.setVisibility(8);
							this.connectButton = connect;
							LinearLayout linearLayout4 = this.content;
							if (linearLayout4 != null) {
								linearLayout4.addView(controls,
										Widgets.createFullWidthParams());
								LinearLayout contentRef = this.content;
								if (contentRef != null) {
									Button connectRef = this.connectButton;
									if (connectRef != null) {
										contentRef.addView(connectRef,
												NotesActivity.noteLayoutParams(this,
														8, 0,
														6));
										LinearLayout noteList = new LinearLayout(
												this);
										noteList.setOrientation(1);
										this.noteList = noteList;
										LinearLayout contentRef2 = this.content;
										if (contentRef2 != null) {
											contentRef2.addView(noteList,
												Widgets.createFullWidthParams());
											LinearLayout editor = Widgets
													.createCardLayout(this);
											editor.setVisibility(8);
											editor.setPadding(
													Widgets.dpToPx(this, 20),
													Widgets.dpToPx(
															this, 18),
													Widgets.dpToPx(
															this, 20),
													Widgets.dpToPx(
															this, 18
													));
											this.editorPanel = editor;
											editor.addView(
													Widgets.createTitleText(
															this,
															"Edit note"),
													Widgets.createFullWidthParams());
											EditText titleInput = Widgets
													.createEditText(
															1, this,
															"Title");
											titleInput.setFilters(
													new InputFilter.LengthFilter[]{
															new InputFilter.LengthFilter(
																	160
															)});
											titleInput.setImeOptions(5);
											EditorActionListener editorActionListener = new EditorActionListener(
													this, INITIAL_MODE);
											titleInput.setOnEditorActionListener(editorActionListener);
											this.editorTitle = titleInput;
											LinearLayout panelRef = this.editorPanel;
											if (panelRef != null) {
												panelRef.addView(titleInput,
													noteLayoutParams(this,
															0, 12,
															5));
												EditText bodyInput = Widgets
														.createEditText(1, this, "Write your note");
												this.editorBody = bodyInput;
												bodyInput.setSingleLine(false);
												bodyInput.setInputType(147457);
												bodyInput.setGravity(8388659);
												bodyInput.setImeOptions(268435456);
												bodyInput.setMinLines(8);
												bodyInput.setMaxLines(16);
												bodyInput.setMinHeight(Widgets.dpToPx(this, 220
												));
												bodyInput.setFilters(new InputFilter.LengthFilter[]{
														new InputFilter.LengthFilter(20000)});
												bodyInput.setPadding(Widgets.dpToPx(this, 16
												), Widgets.dpToPx(this, 14), Widgets.dpToPx(this, 16), Widgets.dpToPx(this, 14));
												bodyInput
														.setVerticalScrollBarEnabled(true);
												bodyInput.setOverScrollMode(1);
												LinearLayout panelRef2 = this.editorPanel;
												if (panelRef2 != null) {
													EditText bodyRef = this.editorBody;
													if (bodyRef != null) {
														panelRef2.addView(bodyRef, noteLayoutParams(this, 0, 6, 5));
														TextView hint = Widgets.createBodyText(this, "");
														hint.setPadding(0, Widgets.dpToPx(this, 8
														), 0, Widgets.dpToPx(this, 8));
														this.editorHint = hint;
														LinearLayout panelRef3 = this.editorPanel;
														if (panelRef3 != null) {
															panelRef3.addView(hint,
																Widgets.createFullWidthParams());
															LinearLayout actions = Widgets.createRow(this);
															actions.setOrientation(1);
															actions.setGravity(8388611);
															this.editorActions = actions;
															this.saveButton = Widgets.createButton(this,
																	"Save",
																	primary, new NotesAction(this, 3));
															this.deleteButton = Widgets.createButton(this, "Delete", ButtonStyle.DANGER, new NotesAction(this, 4));
															this.cancelButton = Widgets.createButton(this, "Cancel", ButtonStyle.SECONDARY, new NotesAction(this, 5));
															LinearLayout actionsRef = this.editorActions;
															if (actionsRef != null) {
																Button saveRef = this.saveButton;
																if (saveRef != null) {
																	actionsRef.addView(saveRef, noteLayoutParams(this, 0, 8, 5));
																	LinearLayout actionsRef2 = this.editorActions;
																	if (actionsRef2 != null) {
																		Button deleteRef = this.deleteButton;
																		if (deleteRef != null) {
																			actionsRef2.addView(deleteRef, noteLayoutParams(this, 0, 8, 5));
																			LinearLayout actionsRef3 = this.editorActions;
																			if (actionsRef3 != null) {
																				Button cancelRef = this.cancelButton;

																				if (cancelRef != null) {
																					actionsRef3.addView(cancelRef, Widgets.createFullWidthParams());
																					LinearLayout panelRef4 = this.editorPanel;

																					if (panelRef4 != null) {
																						LinearLayout editorActionsLayout = this.editorActions;
																						if (editorActionsLayout != null) {
																							panelRef4.addView(editorActionsLayout, Widgets.createFullWidthParams());
																							LinearLayout contentRef3 = this.content;
																							if (contentRef3 != null) {
																								LinearLayout editorPanelLayout = this.editorPanel;
																								if (editorPanelLayout != null) {
																									contentRef3.addView(editorPanelLayout, noteLayoutParams(this, 18, 0, 6));
																									EditorTextWatcher editorTextWatcher = new EditorTextWatcher(this, INITIAL_MODE);
																									TextView titleInput0 = this.editorTitle;
																									if (titleInput0 != null) {
																										titleInput0.addTextChangedListener(editorTextWatcher);
																										TextView bodyInput0 = this.editorBody;
																										if (bodyInput0 != null) {
																											bodyInput0.addTextChangedListener(editorTextWatcher);
																											this.renderNotes();
																											this.getOnBackPressedDispatcher().addCallback(this, new FragmentBackHandler(INITIAL_MODE, this));
																											return;
																										}
																										throw new UninitializedPropertyAccessException("lateinit property editorBody has not been initialized");
																									}
																									throw new UninitializedPropertyAccessException("lateinit property editorTitle has not been initialized");
																								}
																								throw new UninitializedPropertyAccessException("lateinit property editorPanel has not been initialized");
																							}
																							throw new UninitializedPropertyAccessException("lateinit property content has not been initialized");
																						}
																						throw new UninitializedPropertyAccessException("lateinit property editorActions has not been initialized");
																					}
																					throw new UninitializedPropertyAccessException("lateinit property editorPanel has not been initialized");
																				}
																				throw new UninitializedPropertyAccessException("lateinit property cancelButton has not been initialized");
																			}
																			throw new UninitializedPropertyAccessException("lateinit property editorActions has not been initialized");
																		}
																		throw new UninitializedPropertyAccessException("lateinit property deleteButton has not been initialized");
																	}
																	throw new UninitializedPropertyAccessException("lateinit property editorActions has not been initialized");
																}
																throw new UninitializedPropertyAccessException("lateinit property saveButton has not been initialized");
															}
															throw new UninitializedPropertyAccessException("lateinit property editorActions has not been initialized");
														}
														throw new UninitializedPropertyAccessException("lateinit property editorPanel has not been initialized");
													}
													throw new UninitializedPropertyAccessException("lateinit property editorBody has not been initialized");
												}
												throw new UninitializedPropertyAccessException("lateinit property editorPanel has not been initialized");
											}
											throw new UninitializedPropertyAccessException("lateinit property editorPanel has not been initialized");
										}
										throw new UninitializedPropertyAccessException("lateinit property content has not been initialized");
									}
									throw new UninitializedPropertyAccessException("lateinit property connectButton has not been initialized");
								}
								throw new UninitializedPropertyAccessException("lateinit property content has not been initialized");
							}
							throw new UninitializedPropertyAccessException("lateinit property content has not been initialized");
						}
						throw new UninitializedPropertyAccessException("lateinit property content has not been initialized");
					}
					throw new UninitializedPropertyAccessException("lateinit property content has not been initialized");
				}
				throw new UninitializedPropertyAccessException("lateinit property content has not been initialized");
			}
			throw new UninitializedPropertyAccessException("lateinit property scrollView has not been initialized");
		}
		throw new UninitializedPropertyAccessException("lateinit property scrollView has not been initialized");
	}

	@Override
	public final void onResume() {
		super.onResume();
		this.refreshSession(false);
	}

	public final void clearEditor() {
		this.editorOpen = false;
		this.editingNoteId = null;
		this.baseRevision = 0;
		this.ignoringTextChanges = true;
		TextView titleRef = this.editorTitle;
		if (titleRef != null) {
			titleRef.setText("");
			TextView bodyRef = this.editorBody;
			if (bodyRef != null) {
				bodyRef.setText("");
				this.ignoringTextChanges = false;
				TextView hintRef = this.editorHint;
				if (hintRef != null) {
					hintRef.setText("");
				} else {
					throw new UninitializedPropertyAccessException(
							"lateinit property editorHint has not been initialized");
				}
			} else {
				throw new UninitializedPropertyAccessException(
						"lateinit property editorBody has not been initialized");
			}
		} else {
			throw new UninitializedPropertyAccessException(
					"lateinit property editorTitle has not been initialized");
		}
	}

	public final void openEditor(String noteId, String title, String body,
							int baseRevision, boolean isLocalDraft) {
		if (this.syncing) {
			return;
		}
		if (this.accountId == null) {
			return;
		}
				this.editingNoteId = noteId;
				this.baseRevision = baseRevision;
				this.originalTitle = title;
				this.originalBody = body;
				this.isLocalDraft = isLocalDraft;
				this.editorOpen = true;
		TextView hintRef = this.editorHint;
		if (hintRef != null) {
			String hintText = isLocalDraft
					? "This draft is saved on this device. Save to send it to Hub."
					: "Save to sync this note through Hub to your other devices.";
			hintRef.setText(hintText);
			this.ignoringTextChanges = true;
			TextView titleRef = this.editorTitle;
			if (titleRef != null) {
				titleRef.setText(title);
				TextView bodyRef = this.editorBody;
				if (bodyRef != null) {
					bodyRef.setText(body);
					this.ignoringTextChanges = false;
					this.renderNotes();
					ScrollView scrollRef = this.scrollView;
					if (scrollRef != null) {
						scrollRef.post(new TaskDispatcher(this, 15, title));
					} else {
						throw new UninitializedPropertyAccessException(
								"lateinit property scrollView has not been initialized");
					}
				} else {
					throw new UninitializedPropertyAccessException(
							"lateinit property editorBody has not been initialized");
				}
			} else {
				throw new UninitializedPropertyAccessException(
						"lateinit property editorTitle has not been initialized");
			}
		} else {
			throw new UninitializedPropertyAccessException(
					"lateinit property editorHint has not been initialized");
		}
	}

	public final void leaveEditor() {
		if (this.syncing) {
			return;
		}
		if (this.editorOpen) {
			if (this.isLocalDraft) {
				this.saveDraft();
			} else {
				TextView titleRef = this.editorTitle;
				if (titleRef != null) {
					String titleText = titleRef.getText().toString();
					if (!Intrinsics.areEqual(titleText,
							this.originalTitle)) {
						this.saveDraft();
					} else {
						TextView bodyRef = this.editorBody;
						if (bodyRef != null) {
							String bodyText = bodyRef.getText().toString();
							if (!Intrinsics.areEqual(bodyText,
									this.originalBody)) {
								this.saveDraft();
							}
						} else {
							throw new UninitializedPropertyAccessException(
									"lateinit property editorBody has not been initialized");
						}
					}
				} else {
					throw new UninitializedPropertyAccessException(
							"lateinit property editorTitle has not been initialized");
				}
			}
		}
		this.editorOpen = false;
		this.renderNotes();
		View focusTarget = this.newNoteButton;
		if (focusTarget != null) {
			focusTarget.requestFocus();
		} else {
			throw new UninitializedPropertyAccessException(
					"lateinit property newNoteButton has not been initialized");
		}
	}

	public final void saveDraft() {
		try {
			String profile = this.profileId;
			if (profile == null) {
				return;
			}
			String noteKey = this.editingNoteId;
			if (noteKey == null) {
				return;
			}
			NoteDraftStore draftStore = this.drafts;
			if (draftStore != null) {
				TextView titleRef = this.editorTitle;
				if (titleRef != null) {
					String titleText = titleRef.getText().toString();
					TextView bodyRef = this.editorBody;
					if (bodyRef != null) {
						String bodyText = bodyRef.getText().toString();
						int revision = this.baseRevision;
						long now = System.currentTimeMillis();
						JSONObject draftJson = new JSONObject().put("id", noteKey).put("title", titleText)
								.put("body", bodyText).put("baseRevision", revision).put("savedAt", now);
						draftStore.prefs.edit().putString(NoteDraftStore.draftKey(profile, noteKey), draftJson.toString())
								.apply();
						this.isLocalDraft = true;
						if (this.accountId != null && this.lastLoadedAt == null) {
							TextView statusRef = this.statusText;
							if (statusRef != null) {
								statusRef.setText(
										"Draft saved on this device. It has not been confirmed in Hub.");
							} else {
								throw new UninitializedPropertyAccessException(
										"lateinit property statusText has not been initialized");
							}
						}
						return;
					}
					throw new UninitializedPropertyAccessException(
							"lateinit property editorBody has not been initialized");
				}
				throw new UninitializedPropertyAccessException(
						"lateinit property editorTitle has not been initialized");
			}
			throw new UninitializedPropertyAccessException("lateinit property drafts has not been initialized");
		} catch (JSONException e) {
			throw rethrow(e);
		}
	}

	public final void renderNotes() {
		ViewGroup noteListRef = this.noteList;
		if (noteListRef == null) {
			return;
		}
		noteListRef.removeAllViews();
		String profile = this.profileId;
		List localDrafts;
		if (profile != null && !StringsKt.isBlank(profile)) {
			NoteDraftStore draftStore = this.drafts;
			if (draftStore != null) {
				String profileId = profile;
				localDrafts = draftStore.listDrafts(profileId);
			} else {
				throw new UninitializedPropertyAccessException("lateinit property drafts has not been initialized");
			}
		} else {
			localDrafts = CollectionsKt.emptyList();
		}
		int sizeCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(localDrafts, 10));
		int initialCapacity = sizeCapacity < 16 ? 16 : sizeCapacity;
		LinkedHashMap ownLocalMap = new LinkedHashMap(initialCapacity);
		for (Object element : localDrafts) {
			NoteDraft draft = (NoteDraft) element;
			ownLocalMap.put(draft.id, element);
		}
		if (this.notes.isEmpty() && localDrafts.isEmpty()) {
			String emptyText;
			if (this.accountId == null) {
				emptyText = "Connect to Hub to load your notebook.";
			} else if (this.lastLoadedAt == null) {
				emptyText = "Your Hub notes will appear here when the connection is restored.";
			} else {
				emptyText = "No notes yet. Select New note to get started.";
			}
			ViewGroup listTarget = this.noteList;
			if (listTarget != null) {
				TextView emptyLabel = new TextView(this);
				emptyLabel.setText(emptyText);
				emptyLabel.setTextColor(ContextCompat.getColor(this, 2131100540));
				emptyLabel.setTextSize(2, 14.0F);
				emptyLabel.setTypeface(
						Typeface.create("sans-serif", 0));
				emptyLabel.setIncludeFontPadding(false);
				emptyLabel.setLineSpacing(
						(float) Widgets.dpToPx(this, 2), 1.0F);
				emptyLabel.setPadding(0, 0, 0,
						Widgets.dpToPx(this, 14));
				listTarget.addView(emptyLabel,
						noteLayoutParams(this, 18, 6, 4));
			} else {
				throw new UninitializedPropertyAccessException("lateinit property noteList has not been initialized");
			}
		}
		Iterable notesList = this.notes;
		for (Object noteObj : notesList) {
			DraftEntry entry = (DraftEntry) noteObj;
			NoteDraft localDraft = (NoteDraft) ownLocalMap.get(entry.id);
			ViewGroup container = this.noteList;
			if (container != null) {
				String rowTitle = localDraft != null ? localDraft.title
						: entry.title;
				String rowBody = localDraft != null ? localDraft.body : entry.body;
				String metaText;
				if (localDraft != null) {
					metaText = "Device draft \u2022 Not confirmed in Hub";
				} else {
					String formattedTime = formatTimestamp(
							entry.updatedAt);
					metaText = "Updated ".concat(formattedTime);
				}
				boolean isLocal = localDraft != null;
				LinearLayout created = this.createNoteRow(entry.id, rowTitle,
						isLocal, rowBody, metaText);
				container.addView(created,
						noteLayoutParams(this, 10, 0, 6));
			} else {
				throw new UninitializedPropertyAccessException("lateinit property noteList has not been initialized");
			}
		}
		Iterable loadedSource = this.notes;
		LinkedHashSet loadedIds = new LinkedHashSet();
		for (Object e : loadedSource) {
			loadedIds.add(((DraftEntry) e).id);
		}
		LinkedHashSet loadedKeySet = loadedIds;
		List orphanDrafts = new ArrayList();
		Iterator it = localDrafts.iterator();
		while (it.hasNext()) {
			NoteDraft draft = (NoteDraft) it.next();
			if (!loadedKeySet.contains(draft.id)) {
				orphanDrafts.add(draft);
			}
		}
		Iterable<NoteDraft> orphanBatch = orphanDrafts;
		for (NoteDraft orphan : orphanBatch) {
			ViewGroup container = this.noteList;
			if (container != null) {
				String orphanId = orphan.id;
				String orphanTitle = orphan.title;
				String orphanDisplayTitle;
				if (StringsKt.isBlank(orphanTitle)) {
					orphanDisplayTitle = "Untitled note";
				} else {
					orphanDisplayTitle = orphanTitle;
				}
				String orphanBody = orphan.body;
				LinearLayout orphanRow = this.createNoteRow(orphanId, orphanDisplayTitle, true,
						orphanBody, "Device draft \u2022 Not yet in Hub");
				container.addView(orphanRow,
						NotesActivity.noteLayoutParams(this, 10,
								0, 6));
			} else {
				throw new UninitializedPropertyAccessException("lateinit property noteList has not been initialized");
			}
		}
		View editorRef = this.editorPanel;
		if (editorRef != null) {
			editorRef.setVisibility(this.editorOpen ? 0 : 8);
			Button connectRef = this.connectButton;
			if (connectRef != null) {
				connectRef.setVisibility(this.accountId != null ? 8 : 0);
				this.updateControls();
			} else {
				throw new UninitializedPropertyAccessException(
						"lateinit property connectButton has not been initialized");
			}
		} else {
			throw new UninitializedPropertyAccessException("lateinit property editorPanel has not been initialized");
		}
	}

	public final void showNoteDialog(DraftEntry note, String noteId, boolean hasDraft) {
		if (note == null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					this).setTitle("Note no longer exists in Hub");
			dialog.setMessage(
					"Your draft is still saved on this device. You can keep it here or save it as a new note.");
			dialog.setNegativeButton("Keep draft", null);
			DialogChoiceListener createListener = new DialogChoiceListener(this, 6, noteId);
			dialog.setPositiveButton("Save as new copy", createListener);
			dialog.create().show();
			return;
		}
		LinearLayout dialogLayout = new LinearLayout(this);
		dialogLayout.setOrientation(1);
		dialogLayout.setPadding(Widgets.dpToPx(this, 22),
				Widgets.dpToPx(this, 8),
				Widgets.dpToPx(this, 22),
				Widgets.dpToPx(this, 8));
		TextView titleTextView = Widgets.createTitleText(
				this, note.title);
		dialogLayout.addView(titleTextView,
				Widgets.createFullWidthParams());
		TextView metaTextView = Widgets.createBodyText(
				this, "Updated ".concat(formatTimestamp(
						note.updatedAt)));
		dialogLayout.addView(metaTextView,
				Widgets.createFullWidthParams());
		TextView bodyView = new TextView(this);
		bodyView.setText(StringsKt.isBlank(note.body)
				? "(No note text)" : note.body);
		bodyView.setTextColor(-1);
		bodyView.setTextSize(15.0F);
		bodyView.setLineSpacing(
				(float) Widgets.dpToPx(this, 3), 1.0F);
		bodyView.setTextIsSelectable(true);
		dialogLayout.addView(bodyView,
				Widgets.createFullWidthParams());
		ScrollView dialogContent = new ScrollView(this);
		dialogContent.setFillViewport(false);
		dialogContent.addView(dialogLayout,
				new ViewGroup.LayoutParams(-1, -2));
		CharSequence message = hasDraft
				? "The Hub copy changed since you opened it. Review the current version below. Updating the version used for comparison does not delete anything; press Delete again only if you still want to remove this note."
				: "The Hub copy changed since you opened it. Review the current version below. Keeping your edits only updates the comparison point; it does not send your draft. Press Save again if you want to replace the current Hub copy with your edits.";
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("This note changed on Hub");
		builder.setMessage(message);
		AlertDialog.Builder viewBuilder = builder.setView(
				dialogContent);
		viewBuilder.setNegativeButton("Keep my draft", null);
		CharSequence positiveLabel = hasDraft
				? "Use latest version" : "Keep my edits for next Save";
		NoteConfirmListener confirmListener = new NoteConfirmListener(
				this, noteId, note, hasDraft);
		viewBuilder.setPositiveButton(positiveLabel, confirmListener);
		viewBuilder.create().show();
	}

	public final void updateControls() {
		View newRef = this.newNoteButton;
		if (newRef == null) {
			return;
		}
		newRef.setEnabled(this.accountId != null && !this.syncing);
		View refreshRef = this.refreshButton;
		if (refreshRef != null) {
			refreshRef.setEnabled(!this.syncing);
			View connectRef = this.connectButton;
			if (connectRef != null) {
				connectRef.setEnabled(!this.syncing);
				View titleRef = this.editorTitle;
				if (titleRef != null) {
					titleRef.setEnabled(!this.syncing);
				}
				View bodyRef = this.editorBody;
				if (bodyRef != null) {
					bodyRef.setEnabled(!this.syncing);
				}
				View saveRef = this.saveButton;
				if (saveRef != null) {
					saveRef.setEnabled(!this.syncing);
				}
				View deleteRef = this.deleteButton;
				if (deleteRef != null) {
					deleteRef.setEnabled(!this.syncing);
				}
				View cancelRef = this.cancelButton;
				if (cancelRef != null) {
					cancelRef.setEnabled(!this.syncing);
				}
				ViewGroup listRef = this.noteList;
				if (listRef != null) {
					int childCount = listRef.getChildCount();
					int i = 0;
					while (i < childCount) {
						ViewGroup childGroup = this.noteList;
						if (childGroup != null) {
							View child = childGroup.getChildAt(i);
							child.setEnabled(!this.syncing);
							i++;
						} else {
							throw new UninitializedPropertyAccessException(
									"lateinit property noteList has not been initialized");
						}
					}
					return;
				}
				return;
			} else {
				throw new UninitializedPropertyAccessException(
						"lateinit property connectButton has not been initialized");
			}
		} else {
			throw new UninitializedPropertyAccessException(
					"lateinit property refreshButton has not been initialized");
		}
	}

	public final void refreshSession(boolean forceReload) {
		try {
			Job prevSync = this.syncJob;
			if (prevSync != null) {
				prevSync.cancel(null);
			}
			PreferencesStore psRef = this.credentialStore;
			if (psRef != null) {
				IptvCredentials credentials = psRef.loadCredentials();
				List emptyListHolder = CollectionsKt.emptyList();
				if (credentials != null) {
					String urlStr = credentials.getSyncServerUrl();
					if (urlStr != null && !StringsKt.isBlank(urlStr)) {
						String urlStrFinal = credentials.getSyncServerUrl();
						String baseUrlRes = BaseUrlResolver.resolveBaseUrl(
								urlStrFinal);
						if (baseUrlRes == null) {
							baseUrlRes = "";
						}
						String userRes = credentials.getSyncServerUsername();
						if (userRes == null) {
							userRes = "";
						}
						String passRes = credentials.getSyncServerPassword();
						if (passRes == null) {
							passRes = "";
						}
						String tokenRes = credentials.getSyncServerToken();
						if (tokenRes == null) {
							tokenRes = "";
						}
						// A change of the connection settings resets the loaded Hub session.
						String hashInput = String.join("\u0000", baseUrlRes, userRes, passRes, tokenRes);
						MessageDigest digestInstance = MessageDigest.getInstance(
								"SHA-256");
						byte[] bytesInput = hashInput.getBytes(Charsets.UTF_8);
						byte[] hashBytes = digestInstance.digest(bytesInput);
						StringBuilder hexHash = new StringBuilder();
						for (byte hashByte : hashBytes) {
							hexHash.append(String.format("%02x", hashByte));
						}
						String newHash = hexHash.toString();
						if (!(newHash != null ? newHash.equals(this.credentialsHash)
								: this.credentialsHash == null)) {
							Job loadCancel = this.loadJob;
							if (loadCancel != null) {
								loadCancel.cancel(null);
							}
							this.loadJob = null;
							this.syncing = false;
							this.credentialsHash = newHash;
							HubNotesClient client = new HubNotesClient(credentials.getSyncServerUrl(), credentials.getSyncServerUsername(), credentials.getSyncServerPassword(), credentials.getSyncServerToken());
							this.hubClient = client;
							this.accountId = null;
							this.profileId = null;
							this.syncKey = null;
							this.notes = emptyListHolder;
							this.lastLoadedAt = null;
							if (this.editorOpen) {
								this.clearEditor();
							}
						}
						HubNotesClient clientRef = this.hubClient;
						if (clientRef != null) {
							Button connectRef = this.connectButton;
							if (connectRef != null) {
								connectRef.setVisibility(
										this.accountId != null ? 8 : 0);
								if (this.accountId == null) {
									TextView statusRef = this.statusText;
									if (statusRef != null) {
										statusRef.setText(
												"Verifying your Hub account\u2026");
									} else {
										throw new UninitializedPropertyAccessException(
												"lateinit property statusText has not been initialized");
									}
								} else if (forceReload) {
									TextView statusRef = this.statusText;
									if (statusRef != null) {
										statusRef.setText(
												"Refreshing from Hub\u2026");
									} else {
										throw new UninitializedPropertyAccessException(
												"lateinit property statusText has not been initialized");
									}
								}
								this.renderNotes();
								LifecycleCoroutineScope coroutineScope = LifecycleOwnerKt.getLifecycleScope(
										this);
								RefreshHubStatus refreshTask = new RefreshHubStatus(clientRef, this, credentials, null);
								this.syncJob = BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, refreshTask);
								return;
							}
							throw new UninitializedPropertyAccessException(
									"lateinit property connectButton has not been initialized");
						}
						return;
					}
				}
				Job loadCancel = this.loadJob;
				if (loadCancel != null) {
					loadCancel.cancel(null);
				}
				this.loadJob = null;
				this.syncing = false;
				if (this.editorOpen) {
					this.clearEditor();
				}
				this.hubClient = null;
				this.credentialsHash = null;
				this.accountId = null;
				this.profileId = null;
				this.syncKey = null;
				this.notes = emptyListHolder;
				this.lastLoadedAt = null;
				Button connectRef = this.connectButton;
				if (connectRef != null) {
					connectRef.setVisibility(0);
					TextView statusRef = this.statusText;
					if (statusRef != null) {
						statusRef.setText(
								"Connect an AIIPTV Hub account in Settings to use Notes. Notes sync across devices after you connect.");
						this.renderNotes();
						this.updateControls();
						return;
					}
					throw new UninitializedPropertyAccessException(
							"lateinit property statusText has not been initialized");
				}
				throw new UninitializedPropertyAccessException(
						"lateinit property connectButton has not been initialized");
			}
			throw new UninitializedPropertyAccessException(
					"lateinit property credentialStore has not been initialized");
		} catch (NoSuchAlgorithmException e) {
			throw rethrow(e);
		}
	}

	/**
	 * Flag bit 1 drops the top margin, flag bit 2 drops the bottom margin.
	 */
	public static LinearLayout.LayoutParams noteLayoutParams(NotesActivity activity,
													   int topDp, int bottomDp, int flags) {
		if ((flags & 1) != 0) {
			topDp = 0;
		}
		if ((flags & 2) != 0) {
			bottomDp = 0;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				-1, -2);
		if (topDp != 0) {
			float density = activity.getResources().getDisplayMetrics().density;
			params.topMargin = (int) (topDp * density);
		}
		if (bottomDp != 0) {
			float density = activity.getResources().getDisplayMetrics().density;
			params.bottomMargin = (int) (bottomDp * density);
		}
		return params;
	}

	public final LinearLayout createNoteRow(String noteId, String title, boolean isLocal,
									   String body, String meta) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(1);
		row.setGravity(16);
		row.setPadding(Widgets.dpToPx(this, 18),
				Widgets.dpToPx(this, 14),
				Widgets.dpToPx(this, 18),
				Widgets.dpToPx(this, 14));
		row.setMinimumHeight(Widgets.dpToPx(this, 92));
		row.setEnabled(!this.syncing);
		Widgets.applyFocusBackground(row, false);
		row.setOnClickListener(new ItemClickListener(this, noteId, title, body, 2));

		LinearLayout ctrl = row;
		NotesActivity ctx = this;
		TextView titleView = new TextView(ctx);
		String displayTitle = StringsKt.isBlank(title) ? "Untitled note" : title;
		titleView.setText(displayTitle);
		titleView.setTextColor(-1);
		titleView.setTextSize(17.0F);
		titleView.setMaxLines(1);
		TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;
		titleView.setEllipsize(ellipsize);
		titleView.setFocusable(false);
		ctrl.addView(titleView, Widgets.createFullWidthParams());

		NotesActivity ctx2 = this;
		TextView bodyView = new TextView(ctx2);
		String cleanBody = StringsKt.trim(body.replace('\n', ' '))
				.toString();
		String preview = StringsKt.take(cleanBody, 140);
		String displayPreview = StringsKt.isBlank(preview) ? "No text" : preview;
		bodyView.setText(displayPreview);
		bodyView.setTextColor(-3355444);
		bodyView.setTextSize(13.0F);
		bodyView.setMaxLines(1);
		bodyView.setEllipsize(TextUtils.TruncateAt.END);
		bodyView.setFocusable(false);
		LinearLayout ctx3 = row;
		NotesActivity ctx4 = this;
		int gap3 = 3;
		int bottomDp3 = 0;
		int flags3 = 6;
		LinearLayout.LayoutParams lp = noteLayoutParams(ctx4, gap3, bottomDp3,
				flags3);
		ctx3.addView(bodyView, lp);

		LinearLayout ctrl3 = row;
		NotesActivity ctx5 = this;
		TextView metaView = new TextView(ctx5);
		String metaText = isLocal ? meta + " \u2022 Select to continue editing" : meta;
		metaView.setText(metaText);
		int textColor3 = isLocal ? Color.rgb(245, 190, 92) : -3355444;
		metaView.setTextColor(textColor3);
		metaView.setTextSize(12.0F);
		metaView.setMaxLines(1);
		metaView.setEllipsize(
				TextUtils.TruncateAt.END);
		metaView.setFocusable(false);
		int rowGap = 4;
		NotesActivity ctx6 = this;
		int mode4 = 0;
		LinearLayout.LayoutParams lp2 = noteLayoutParams(ctx6, rowGap, mode4, 6);
		ctrl3.addView(metaView, lp2);
		return row;
	}

	public static String formatTimestamp(String value) {
		Object parsed;
		try {
			parsed = Instant.parse(value);
		} catch (Throwable t) {
			parsed = ResultKt.createFailure(t);
		}
		Instant instant = (Instant) (parsed instanceof Result.Failure ? null
				: parsed);
		if (instant == null) {
			return StringsKt.take(value, 16);
		}
		DateFormat fmt = DateFormat.getDateTimeInstance(3, 3);
		return fmt.format(Date.from(instant));
	}

	/**
	 * Throws a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
